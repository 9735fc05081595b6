package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * A dialog button handler with an empty body, so a press has no effect beyond the dialog's own
 * handling of the click.
 */
class DialogNoOpListener2 implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;

    DialogNoOpListener2(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
