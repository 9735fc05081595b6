/*
 * Swipe-to-refresh is handed to the parent fragment, which must be a MusicTabsFragment for the
 * cast to succeed.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener9 implements SwipeRefreshLayout.OnRefreshListener {

    final AudioListFragment fragment;

    RefreshListener9(AudioListFragment f) {
        fragment = f;
    }

    @Override
    public void onRefresh () {
        ((MusicTabsFragment)fragment.getParentFragment()).startLoading();
    }
}
