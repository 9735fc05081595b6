package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

import com.perm.kate.api.KException;

/**
 * Confirm handler that retries sendMessage with the captcha_sid from the stored KException and the
 * text typed into the input, passing no message object.
 */
class ReplyDialogListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;
    final KException target;
    final EditText input;

    ReplyDialogListener(ConversationFragment conversationFragment, KException error, EditText editText) {
        this.fragment = conversationFragment;
        this.target = error;
        this.input = editText;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.sendMessage(target.captcha_sid, input.getText().toString(), null, false);
    }
}
