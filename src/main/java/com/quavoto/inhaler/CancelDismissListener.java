/*
 * Cancel listener that clears the fragment's settingsShown flag whenever its dialog is cancelled.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnCancelListener {
    final AddWallPostFragment fragment;

    CancelDismissListener(AddWallPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.settingsShown = false;
    }
}
