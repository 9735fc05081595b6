/*
 * Opens the album-info screen for the album bound to an AlbumView. A click builds an Intent aimed
 * at FloatingActivity on tablets and MainFragmentActivity otherwise, then passes the fragment code
 * and the album and artist names as extras.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.view.View;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.LastfmApi.Album;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;

class AlbumClickListener implements View.OnClickListener {

    final AlbumView albumView;
    final Album album;

    AlbumClickListener(AlbumView albumView, Album album) {
        this.albumView = albumView;
        this.album = album;
    }

    public void onClick(View view) {
        Intent intent;
        // The tablet check uses the global Lounge.context, while the Intent itself is built and
        // started from albumView.context.
        if (helper.isTablet(Lounge.context))
            intent = new Intent(albumView.context, FloatingActivity.class);
        else
            intent = new Intent(albumView.context, MainFragmentActivity.class);

        intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUM_INFO);
        intent.putExtra("albumName", album.name);
        intent.putExtra("artistName", album.artist.name);
        albumView.context.startActivity(intent);
    }
}
