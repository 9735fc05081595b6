/*
 * Runs on the UI thread, where LicenseFragment.loadArtists creates it, once LoadArtistsRunnable
 * posts its empty message. It fills the artist slots, swaps the spinner back for the title text,
 * and hides the section when the account holds no top artists.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ArtistsHandler2 extends Handler {
    final LicenseFragment owner;

    ArtistsHandler2(LicenseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        // Any exception here is dropped, so a null account or list cannot crash the UI thread.
        try {
            if (message != null) {
                owner.showArtists();
            }

            owner.topArtist.setVisibility(View.VISIBLE);
            owner.artistsProgressBar.setVisibility(View.GONE);

            if(Account.mLastFMAccount.getTopArtists().size() == 0) {
                owner.artistsLayout
                        .setVisibility(View.GONE);
            }

            helper.WriteDebug("***********************ARTISTS FINISHED*******************************");
        } catch (Exception ignored) {
        }
    }
}
