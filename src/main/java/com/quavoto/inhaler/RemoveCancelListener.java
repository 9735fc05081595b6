/*
 * Negative button of the remove-user dialog; it only cancels the dialog and never reads its owner.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class RemoveCancelListener implements DialogInterface.OnClickListener {

    final RemoveFriendClickListener owner;

    RemoveCancelListener(RemoveFriendClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
