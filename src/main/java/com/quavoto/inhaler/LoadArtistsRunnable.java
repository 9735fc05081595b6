/*
 * Runs off the UI thread: it fetches the account's top artists with the arguments "overall", 3 and
 * 1 and stores them in the shared account. The message is posted after a failure too, so
 * ArtistsHandler2 still restores the section.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import com.quavoto.inhaler.LastfmApi.Artist;

import java.util.ArrayList;

class LoadArtistsRunnable implements Runnable {
    final Handler handler;
    final LicenseFragment owner;

    LoadArtistsRunnable(LicenseFragment owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            ArrayList<Artist> artists = owner.lastfmClient
                    .getUserTopArtists(Account.mLastFMAccount.getName(),
                            "overall", 3, 1);
            Account.mLastFMAccount.setTopArtists(artists);
        } catch (Exception ex) {
            helper.WriteError("Error " + ex.getMessage());
        }
        handler.sendEmptyMessage(0);
    }
}
