/*
 * Dialog button handler that only cancels its dialog, which also fires any OnCancelListener
 * attached to that dialog.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {
    final AddWallPostFragment fragment;

    CancelButtonListener(AddWallPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
