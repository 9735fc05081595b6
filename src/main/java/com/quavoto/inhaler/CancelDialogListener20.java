/*
 * Dialog button listener for a ProfileActivity dialog whose only action is to cancel the dialog
 * the click came from.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener20 implements DialogInterface.OnClickListener {
    final ProfileActivity activity;

    CancelDialogListener20(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
