package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * Confirm handler that starts a LeaveChatTask for the fragment on the shared Lounge executor, then
 * cancels the dialog.
 */
class ClearHistoryConfirmListener implements DialogInterface.OnClickListener {
    final ConversationFragment fragment;

    ClearHistoryConfirmListener(ConversationFragment conversationFragment) {
        this.fragment = conversationFragment;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        new LeaveChatTask(fragment).executeOnExecutor(Lounge.executor, null);
        dialogInterface.cancel();
    }
}
