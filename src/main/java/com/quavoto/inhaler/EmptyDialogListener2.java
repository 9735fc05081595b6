/*
 * Dialog button listener with an empty onClick, so its button adds nothing beyond the dialog's own
 * click handling.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class EmptyDialogListener2 implements DialogInterface.OnClickListener {
    final ProfileActivity activity;

    EmptyDialogListener2(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
