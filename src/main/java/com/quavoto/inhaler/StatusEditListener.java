/*
 * Positive-button listener of a text dialog that reads the EditText when the button is pressed and
 * passes that text as the only argument to UserDataLoadTask2, run on the thread pool.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class StatusEditListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final EditText text;

    StatusEditListener(ProfileActivity profileActivity, EditText editText) {
        activity = profileActivity;
        text = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        UserDataLoadTask2 task = new UserDataLoadTask2(activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, text.getText().toString());
    }
}
