package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Confirm handler that stores the typed text in fragment.stateKey, starts a TitleChangeTask and
 * then closes the dialog.
 */
class TopicDialogOkListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;
    final EditText input;

    TopicDialogOkListener(ConversationFragment conversationFragment, EditText editText) {
        this.fragment = conversationFragment;
        this.input = editText;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The text is stored before the task starts because the task receives only the fragment.
        fragment.stateKey = this.input.getText().toString();
        new TitleChangeTask(fragment).executeOnExecutor(Lounge.executor, null);
        dialogInterface.cancel();
    }
}
