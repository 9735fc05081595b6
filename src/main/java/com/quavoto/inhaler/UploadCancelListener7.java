/*
 * Holds the upload task for the dialog's cancel event, but onCancel has an empty body, so
 * cancelling does nothing further.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadCancelListener7 implements DialogInterface.OnCancelListener {
    final UploadCommentTask task;

    UploadCancelListener7(UploadCommentTask uploadCommentTask) {
        task = uploadCommentTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
