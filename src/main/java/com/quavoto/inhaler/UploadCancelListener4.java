package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * Cancel listener that UploadDocumentTask attaches to its progress dialog, holding a reference to
 * that task.
 */
class UploadCancelListener4 implements DialogInterface.OnCancelListener {
    final UploadDocumentTask task;

    UploadCancelListener4(UploadDocumentTask task){
        this.task=task;
    }

    public void onCancel(DialogInterface dialog) {
    }
}
