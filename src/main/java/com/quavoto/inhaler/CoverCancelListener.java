/*
 * Negative button of the set-as-cover dialog; its click does nothing beyond the dismissal that the
 * dialog performs for any button.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CoverCancelListener implements android.content.DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;

    CoverCancelListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
