/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button was pressed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDialogListener9 implements DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;

    CancelDialogListener9(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        dialog.cancel();
    }
}
