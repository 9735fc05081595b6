/*
 * Pulling to refresh on a CatalogFragment calls its loadGroups again.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class NewsCatalogRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CatalogFragment owner;

    NewsCatalogRefreshListener(CatalogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadGroups();
    }
}
