/*
 * Positive button of the remove-user dialog. It stores the row's uid in removeUserId and then
 * starts RemoveFriendTask2, which reads that field, so the assignment must come first.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Build;

class RemoveConfirmListener implements DialogInterface.OnClickListener {

    final RemoveFriendClickListener owner;

    RemoveConfirmListener(RemoveFriendClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        owner.adapter.removeUserId = owner.user.uid;

        // Before Honeycomb, executeOnExecutor is not available, so plain execute is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new RemoveFriendTask2(owner.adapter).execute();
        } else {
            owner.adapter.executeAsync(new RemoveFriendTask2(owner.adapter));
        }

        dialog.cancel();
    }
}
