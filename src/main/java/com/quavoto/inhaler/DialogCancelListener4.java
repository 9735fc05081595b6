/*
 * Cancel button of the message-text dialog. It cancels the dialog, which also fires any cancel
 * listener the dialog has.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener4 implements android.content.DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;

    DialogCancelListener4(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.cancel();
    }
}
