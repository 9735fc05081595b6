package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * A dialog button handler whose only action is to cancel its dialog, whichever button was pressed.
 */
class CancelDialogListener4 implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;

    CancelDialogListener4(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
