/*
 * Finishes the given activity when its dialog is cancelled, for example by the back key, so
 * cancelling closes the screen as well.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.DialogInterface;

class IntroCancelListener implements DialogInterface.OnCancelListener {
    final ServiceDialog dialog;
    final Activity activity;

    IntroCancelListener(ServiceDialog dialog, Activity activity){
        this.dialog=dialog;
        this.activity=activity;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
