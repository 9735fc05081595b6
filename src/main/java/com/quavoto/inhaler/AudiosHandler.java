/*
 * Runs on the UI thread, where LicenseFragment.loadAudios creates it, after LoadAudiosRunnable
 * posts its message. It rebuilds the track rows, swaps the spinner back for the "more" text, and
 * hides the section when the account holds no recent tracks.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AudiosHandler extends Handler {
    final LicenseFragment owner;

    AudiosHandler(LicenseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if (message != null) {
                owner.showTracks();
            }

            owner.moreTracks.setVisibility(View.VISIBLE);
            owner.tracksProgressBar.setVisibility(View.GONE);

            // The view is hidden only after showTracks may have shown it, so an empty list ends
            // with the section gone.
            if(Account.mLastFMAccount.getRecentTracks().size() == 0) {
                owner.tracksLayout
                        .setVisibility(View.GONE);
            }

            helper.WriteDebug("***********************AUDIOS FINISHED*******************************");
        } catch (Exception ignored) {
        }
    }
}
