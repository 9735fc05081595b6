/*
 * Dialog button handler whose onClick does nothing, so pressing the button runs no action of its
 * own.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogIgnoreListener implements DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;

    DialogIgnoreListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int arg1) {
    }
}
