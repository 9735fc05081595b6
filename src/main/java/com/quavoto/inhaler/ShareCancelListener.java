/*
 * Finishes the share activity when its dialog is cancelled, so backing out of the choice also
 * closes the share screen.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {
    final ShareActivity activity;

    ShareCancelListener(ShareActivity activity){
        this.activity=activity;
    }
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.finish();
    }
}
