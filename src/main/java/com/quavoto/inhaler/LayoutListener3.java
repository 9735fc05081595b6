/*
 * On the first layout pass it marks the parent MusicTabsFragment's tracks as loaded and lets the
 * parent refresh if the list is empty.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class LayoutListener3 implements ViewTreeObserver.OnGlobalLayoutListener {

    final AudioListFragment fragment;

    LayoutListener3(AudioListFragment f) {
        fragment = f;
    }

    @Override
    public void onGlobalLayout() {
        ((MusicTabsFragment)fragment.getParentFragment()).tracksLoaded = true;
        ((MusicTabsFragment) fragment.getParentFragment()).refreshIfEmpty();
        // Removing itself makes this run only once per registration.
        fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
