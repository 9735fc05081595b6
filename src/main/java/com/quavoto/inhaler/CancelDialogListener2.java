/*
 * Negative button of the delete-attachment dialog: it only cancels the dialog and leaves the
 * attachment strip as it was.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final ExtendedPostFragment fragment;

    CancelDialogListener2(ExtendedPostFragment extendedPostFragment) {
        fragment = extendedPostFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
