/*
 * Dialog button handler that cancels its dialog and then resets the fragment's pollShown flag.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelAndResetListener implements DialogInterface.OnClickListener {
    final AddWallPostFragment fragment;

    CancelAndResetListener(AddWallPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        fragment.pollShown = false;
    }
}
