/*
 * Positive-button listener of the ban confirmation, which starts a new thread running BanRunnable;
 * that runnable reads this listener's activity and handler, so the API call stays off the UI
 * thread.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Handler;

class BanConfirmListener2 implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final Handler handler;

    BanConfirmListener2(ProfileActivity profileActivity, Handler banHandler) {
        activity = profileActivity;
        handler = banHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        (new Thread(new BanRunnable(this))).start();
    }
}
