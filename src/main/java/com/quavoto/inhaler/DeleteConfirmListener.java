/*
 * Positive-button handler for the delete confirmation: it starts RemoveMessagesTask for the
 * fragment on Lounge.executor, then finishes the action mode. Finishing runs onDestroyActionMode,
 * which clears only actionMode and leaves pendingMessages as it was.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.view.ActionMode;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ActionMode mode;
    final MessageActionModeCallback listener;

    DeleteConfirmListener(MessageActionModeCallback listener, ActionMode mode) {
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new RemoveMessagesTask(listener.activity).executeOnExecutor(Lounge.executor, null);
        mode.finish();
    }
}
