/*
 * Clears AudioUploadDialog.dialogShowing when the upload dialog is canceled, including through its
 * cancel button.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadDismissListener implements DialogInterface.OnCancelListener {
    final AudioUploadDialog dialog;

    UploadDismissListener(AudioUploadDialog parent) {
        dialog = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog1) { dialog.dialogShowing = false; }
}
