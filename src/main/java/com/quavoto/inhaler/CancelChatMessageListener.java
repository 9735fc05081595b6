/*
 * Handles the compose dialog's cancel button by cancelling the dialog, with no other effect.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelChatMessageListener implements DialogInterface.OnClickListener {
    final GroupsFragment owner;

	CancelChatMessageListener(GroupsFragment owner) {
        this.owner = owner;

    }

    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
}
