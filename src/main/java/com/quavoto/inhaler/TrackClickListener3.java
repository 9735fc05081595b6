/*
 * Binds one recent-track row to its index, so a tap calls LicenseFragment.openTrack with the
 * position the row had when showTracks built it.
 */
package com.quavoto.inhaler;

import android.view.View;

class TrackClickListener3 implements View.OnClickListener {
    final int position;
    final LicenseFragment owner;

    TrackClickListener3(LicenseFragment owner, int pos) {
        this.owner = owner;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        owner.openTrack(position);
    }
}
