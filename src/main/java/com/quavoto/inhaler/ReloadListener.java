/*
 * A callback whose run method reloads the owning AlbumsFragment's albums through loadAlbums.
 */
package com.quavoto.inhaler;

import com.quavoto.views.Callback;

class ReloadListener implements Callback {
    final AlbumsFragment fragment;
    ReloadListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public void run() {
        fragment.loadAlbums();
    }
}
