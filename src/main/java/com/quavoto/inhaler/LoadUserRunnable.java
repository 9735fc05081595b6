/*
 * Fetches Last.fm user info off the UI thread into owner.user and, only when a user came back,
 * posts the message that makes UserLoadedHandler draw the header and clear userLoading.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class LoadUserRunnable implements Runnable {
    final Handler handler;
    final LicenseFragment owner;

    LoadUserRunnable(LicenseFragment owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // 617 is the overview line; here the result lands in owner.user from the worker
            // thread.
            owner.user = owner.lastfmClient.getUserInfo(Account.mLastFMAccount.getName());
            if (owner.user != null) {
                handler.sendEmptyMessage(0);
            }
        } catch (Exception ex) {
            helper.WriteError("Error " + ex.getMessage());
        }
    }
}
