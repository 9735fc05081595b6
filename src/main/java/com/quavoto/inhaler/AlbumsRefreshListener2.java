/*
 * Pull-to-refresh on the albums grid defers to the parent CachedMusicFragment, so this fragment
 * must be nested inside one or the cast fails.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class AlbumsRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {

    final CachedAlbumsFragment fragment;

    AlbumsRefreshListener2(CachedAlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ((CachedMusicFragment)fragment.getParentFragment()).refresh();
    }
}
