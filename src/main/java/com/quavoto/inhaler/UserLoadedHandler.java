/*
 * Runs on the UI thread after LoadUserRunnable has fetched a user. It draws the header, then
 * clears userLoading and updates the top progress bar.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class UserLoadedHandler extends Handler {
    final LicenseFragment owner;

    UserLoadedHandler(LicenseFragment owner) {
        this.owner = owner;
    }


    @Override
    public void handleMessage(Message message) {
        try {
            if (message != null) {
                owner.showUser();
            }

            owner.userLoading = false;
            owner.updateProgress();
            helper.WriteDebug("***********************USER FINISHED*******************************");
        } catch (Exception ignored) {
        }
    }

}
