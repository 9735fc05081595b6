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
                    .getRecentTracks(10, AppState.lastfmProfile.getUsername(), 1);
            AppState.lastfmProfile.setRecentTracks(tracks);
        } catch (Exception ex) {
            Utils.logError("Error " + ex.getMessage());
        }
        // Posted even after a failure so the tracks spinner always stops. The profile then keeps
        // its previous recent tracks.
        handler.sendEmptyMessage(0);
    }
}
