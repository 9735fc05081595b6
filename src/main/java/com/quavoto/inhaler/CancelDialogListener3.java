/*
 * Negative-button handler for the delete-comment confirmation dialog; it only cancels the dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
    final CommentActionListener parent;

    CancelDialogListener3(CommentActionListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
