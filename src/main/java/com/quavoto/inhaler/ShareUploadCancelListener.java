/*
 * Cancel button of the upload confirmation; it finishes the share activity owned by the
 * ShareChoiceListener that opened the dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ShareUploadCancelListener implements DialogInterface.OnClickListener{
    final ShareChoiceListener parent;
    ShareUploadCancelListener(ShareChoiceListener parent){
        this.parent=parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        parent.activity.finish();
    }
}
