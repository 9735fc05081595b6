/*
 * Finishes an album load on the thread that created it: binds the adapter AlbumsLoadTask2 built,
 * shows the empty layout if it holds no albums, and stops the refresh spinner.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlbumsLoadHandler2 extends Handler {
    final CachedAlbumsFragment fragment;

    AlbumsLoadHandler2(CachedAlbumsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.gridView.setAdapter(fragment.albumsAdapter);
        fragment.emptyLayout.setVisibility(fragment.albumsAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        fragment.swipeRefresh.setRefreshing(false);
    }
}
