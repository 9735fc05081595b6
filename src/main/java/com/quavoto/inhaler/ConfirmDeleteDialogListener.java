/*
 * Positive-button handler for the delete-conversation confirmation. It copies the target from the
 * held Message into the fragment's chatMode and targetId, then starts a DeleteDialogTask that
 * reads both fields when it starts.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Build;

class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {
    final DeleteDialogClickListener parent;

    ConfirmDeleteDialogListener(DeleteDialogClickListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both fields must be set before the task starts, because DeleteDialogTask.onPreExecute
        // copies targetId and uses chatMode to match rows on uid or chat_id.
        if (parent.item.isChat) {
            parent.parentListener.fragment.chatMode = true;
            parent.parentListener.fragment.targetId = parent.item.chat_id;
        } else {
            parent.parentListener.fragment.chatMode = false;
            parent.parentListener.fragment.targetId = parent.item.uid;
        }
        //this code is executed on UI thread
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Before Honeycomb the task is started with execute(); newer versions go through the
            // fragment's runTask.
            new DeleteDialogTask(parent.parentListener.fragment).execute();
        } else {
            parent.parentListener.fragment.runTask(new DeleteDialogTask(parent.parentListener.fragment));
        }
    }
}
