/*
 * Runs DocumentsFragment.checkLoadMore on every scroll-state change of the documents grid.
 * Per-frame scroll callbacks are ignored, so the end check happens only when scrolling starts,
 * flings or stops.
 */
package com.quavoto.inhaler.fragments;

import android.widget.AbsListView;

import com.quavoto.inhaler.OnListScrollListener;

class DocumentsScrollListener implements OnListScrollListener {
    final DocumentsFragment owner;

    DocumentsScrollListener(DocumentsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        owner.checkLoadMore();
    }

    @Override
    public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
