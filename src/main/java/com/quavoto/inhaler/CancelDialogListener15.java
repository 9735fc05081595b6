/*
 * Dialog button listener whose only action is to cancel the dialog; PostDeleteOptionsListener uses
 * it as the Cancel button of the delete confirmation.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener15 implements DialogInterface.OnClickListener {
    final PostDeleteOptionsListener options;

    CancelDialogListener15(PostDeleteOptionsListener listener) {
        options = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
