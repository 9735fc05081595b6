/*
 * Pulling to refresh on the documents grid makes the same loadNextPage call on the parent that
 * reaching the grid's end makes.
 */
package com.quavoto.inhaler.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

import com.quavoto.inhaler.WallMessagesFragment;

class DocumentsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final DocumentsFragment owner;

    DocumentsRefreshListener(DocumentsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        ((WallMessagesFragment) owner.getParentFragment()).loadNextPage();
    }
}
