package com.quavoto.inhaler;

import android.view.View;

/**
 * Click handler that starts playback from the track index fixed when the listener was built.
 */
class TabClickListener implements View.OnClickListener {
    final ArtistInfoFragment panel;
    final int index;

    TabClickListener(ArtistInfoFragment topTracksPanel, int i) {
        this.panel = topTracksPanel;
        this.index = i;
    }

    public void onClick(View view) {
        panel.playTracks(index);
    }
}
