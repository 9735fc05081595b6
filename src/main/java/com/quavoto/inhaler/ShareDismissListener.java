/*
 * Finishes the share activity whenever its dialog is dismissed, whether by a choice, a button or a
 * cancel.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnDismissListener{
    final ShareActivity activity;

    ShareDismissListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.finish();
    }
}
