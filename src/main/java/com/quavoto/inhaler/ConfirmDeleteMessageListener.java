/*
 * Positive-button handler for the delete-message confirmation. It reaches the fragment through
 * MessageActionClickListener and its long-click listener, sets chatMode and targetId from the held
 * Message, and then starts a DeleteDialogTask.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Build;

class ConfirmDeleteMessageListener implements DialogInterface.OnClickListener {
    final MessageActionClickListener parent;


    ConfirmDeleteMessageListener(MessageActionClickListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A chat targets chat_id with chatMode true, and any other message targets uid with
        // chatMode false; the task matches rows with the same rule.
        if (parent.item.isChat) {
            parent.parent.fragment.chatMode = true;
            parent.parent.fragment.targetId = parent.item.chat_id;
        } else {
            parent.parent.fragment.chatMode = false;
            parent.parent.fragment.targetId = parent.item.uid;
        }
        //this code is executed on UI thread
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new DeleteDialogTask(parent.parent.fragment).execute();
        } else {
            parent.parent.fragment.runTask(new DeleteDialogTask(parent.parent.fragment));
        }
    }
}
