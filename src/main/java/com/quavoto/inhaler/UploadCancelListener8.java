/*
 * Cancels through the clicked DialogInterface, whose parameter shadows the field; that cancel
 * reaches UploadDismissListener.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadCancelListener8 implements DialogInterface.OnClickListener {
    final AudioUploadDialog dialog;

    UploadCancelListener8(AudioUploadDialog parent) {
        dialog = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
