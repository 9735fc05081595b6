/*
 * Listens for a global layout of CatalogFragment's refresh layout and unregisters itself on the
 * first one, so it fires once and does nothing else.
 */
package com.quavoto.inhaler.fragments;

import android.view.ViewTreeObserver;

class GlobalLayoutRemover implements ViewTreeObserver.OnGlobalLayoutListener {
    final CatalogFragment owner;

    GlobalLayoutRemover(CatalogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        owner.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
