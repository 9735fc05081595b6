/*
 * Off the UI thread, fetches recent tracks for the account name with the arguments 10 and 1 and
 * stores them in Account.mLastFMAccount. A failure is only logged; the previous list stays, and
 * AudiosHandler still receives its message.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import com.quavoto.inhaler.LastfmApi.Track;

import java.util.ArrayList;

class LoadAudiosRunnable implements Runnable {
    final Handler handler;
    final LicenseFragment owner;

    LoadAudiosRunnable(LicenseFragment owner, Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            ArrayList<Track> tracks = owner.lastfmClient
                    .getRecentTracks(10, Account.mLastFMAccount.getName(), 1);
            Account.mLastFMAccount.setRecentTracks(tracks);
        } catch (Exception ex) {
            helper.WriteError("Error " + ex.getMessage());
        }
        handler.sendEmptyMessage(0);
    }
}
