/*
 * Ties a fixed list position to a click, so the album fragment plays the album tracks at that
 * position.
 */
package com.quavoto.inhaler;

import android.view.View;

class PositionClickListener implements View.OnClickListener {
    final AlbumFragment owner;
    final int position;

    PositionClickListener(AlbumFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.playAlbumTracks(position);
    }
}
