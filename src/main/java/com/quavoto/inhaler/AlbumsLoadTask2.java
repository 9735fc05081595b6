/*
 * Reads cached albums off the main thread, stores a new adapter on the fragment, then messages the
 * handler to update the views.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class AlbumsLoadTask2 implements Runnable {
    final CachedAlbumsFragment fragment;
    final Handler handler;

    AlbumsLoadTask2(CachedAlbumsFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void run() {
        fragment.albumsAdapter = new AlbumListAdapter(fragment.getActivity(), fragment.readAlbums(), true);
        handler.sendEmptyMessage(0);
    }
}
