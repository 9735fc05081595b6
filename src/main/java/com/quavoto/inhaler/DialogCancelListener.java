/*
 * Cancel listener that clears the fragment's pollShown flag whenever its dialog is cancelled.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final AddWallPostFragment fragment;

    DialogCancelListener(AddWallPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.pollShown = false;
    }
}
