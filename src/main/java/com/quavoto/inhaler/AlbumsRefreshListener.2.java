package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class AlbumsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AlbumsFragment fragment;
    AlbumsRefreshListener(AlbumsFragment parent) {
        this.fragment = parent;
    }
    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the list. LoadAlbumsTask turns the refresh spinner on and off.
        fragment.loadAlbums();
    }
}
