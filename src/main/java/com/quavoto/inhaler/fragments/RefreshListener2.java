/*
 * Reloads the catalog feed from its first page when the user pulls to refresh; the stored filter
 * still applies.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
    final CatalogFeedFragment feed;

    RefreshListener2(CatalogFeedFragment a) {
        feed =a;
    }

    @Override
    public void onRefresh() {
        feed.loadFeed(false,null);
    }
}
