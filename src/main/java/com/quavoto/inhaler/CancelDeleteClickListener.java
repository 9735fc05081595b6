/*
 * Negative-button handler for the delete-conversation confirmation; it only cancels the dialog and
 * leaves the list and fragment state untouched.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    final DeleteDialogClickListener parent;

    CancelDeleteClickListener(DeleteDialogClickListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
