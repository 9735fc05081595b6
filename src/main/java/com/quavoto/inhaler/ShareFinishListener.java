/*
 * Button handler that only finishes the share activity, for a dialog button that just closes the
 * share screen.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class ShareFinishListener implements DialogInterface.OnClickListener {
    final ShareActivity activity;
    ShareFinishListener(ShareActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
