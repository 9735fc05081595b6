/*
 * Swipe-to-refresh on the tracks list delegates to the parent CachedMusicFragment's refresh, so
 * this fragment must be a child of one.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class TracksRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TracksFragment fragment;

    TracksRefreshListener(TracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        ((CachedMusicFragment) fragment.getParentFragment()).refresh();
    }
}
