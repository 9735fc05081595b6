/*
 * Cancel listener for the upload progress dialog; onCancel is empty, so the upload task keeps
 * running.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadCancelListener3 implements DialogInterface.OnCancelListener {
    final UploadAttachmentsTask task;

    UploadCancelListener3(UploadAttachmentsTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
