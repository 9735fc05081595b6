/*
 * Runs once: on the first global layout of the owner's refreshLayout it unregisters itself, so
 * later layout passes do not call it.
 */
package com.quavoto.inhaler.fragments;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NewsCatalogFragment owner;

    LayoutListener(final NewsCatalogFragment owner) {
        super();
        this.owner = owner;
    }

    public void onGlobalLayout() {
        owner.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
