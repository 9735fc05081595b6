/*
 * Negative-button handler for the delete-message confirmation; it only cancels the dialog and
 * leaves the list and fragment state untouched.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDeleteMessageListener implements DialogInterface.OnClickListener {
    final MessageActionClickListener parent;

    CancelDeleteMessageListener(MessageActionClickListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
