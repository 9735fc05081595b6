/*
 * Handles the group compose dialog's cancel button by cancelling the dialog, with no other effect.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelGroupMessageListener2 implements DialogInterface.OnClickListener {
    final GroupsFragment owner;

	CancelGroupMessageListener2(GroupsFragment owner) {
        this.owner = owner;

    }

    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
}
