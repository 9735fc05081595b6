/*
 * Cancels the dialog whose button was pressed; Dialog.cancel dismisses it and also notifies any
 * OnCancelListener set on it.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
    final ConversationFragment activity;

    DialogCancelListener2(ConversationFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
