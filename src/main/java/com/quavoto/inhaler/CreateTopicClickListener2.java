/*
 * Confirms the new-topic dialog: it reads the title, body and checkbox from the dialog's views and
 * starts a CreateTopicTask on the thread pool with them.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;

class CreateTopicClickListener2 implements DialogInterface.OnClickListener {
    final TopicsFragment owner;
    final EditText titleInput;
    final EditText bodyInput;
    final CheckBox checkBox;

    CreateTopicClickListener2(TopicsFragment fragment, EditText titleInput, EditText bodyInput, CheckBox box) {
        owner = fragment;
        this.titleInput = titleInput;
        this.bodyInput = bodyInput;
        checkBox = box;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Both texts must be non-empty; otherwise the click does nothing.
        if (titleInput.getText().toString().length() > 0 && bodyInput.getText().toString().length() > 0) {
            CreateTopicTask task = new CreateTopicTask(owner);
            // Argument order must match the casts in CreateTopicTask: title, body, then the
            // checkbox state as a Boolean.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] { titleInput.getText().toString(), bodyInput.getText().toString(), checkBox.isChecked() });
        }
    }
}
