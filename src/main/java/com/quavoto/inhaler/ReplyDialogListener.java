package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.widget.EditText;

import com.perm.kate.api.ag;

class ReplyDialogListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;
    final ag target;
    final EditText input;

    ReplyDialogListener(ConversationFragment conversationFragment, ag error, EditText editText) {
        this.fragment = conversationFragment;
        this.target = error;
        this.input = editText;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        // The text is sent as typed, empty included, with no attachment.
        fragment.sendMessage(target.d, input.getText().toString(), null, false);
    }
}
