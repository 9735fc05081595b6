/*
 * Serves as the upload progress dialog's cancel listener; its onCancel is empty, so cancelling
 * leaves the upload running.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadCancelListener6 implements DialogInterface.OnCancelListener {
    final PhotoUploadTask3 task;

    UploadCancelListener6(PhotoUploadTask3 task) {
        this.task =task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
