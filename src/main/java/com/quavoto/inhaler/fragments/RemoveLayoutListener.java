/*
 * Unregisters itself after the first global layout of the refresh layout and does nothing else.
 */
package com.quavoto.inhaler.fragments;

import android.view.ViewTreeObserver;

class RemoveLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CatalogFeedFragment feed;

    RemoveLayoutListener(CatalogFeedFragment a) {
        feed =a;
    }

    @Override
    public void onGlobalLayout() {
        feed.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
