/*
 * Runs the fragment's first topic load once layout completes, then detaches itself so later layout
 * passes don't trigger another load.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class LayoutReadyListener4 implements ViewTreeObserver.OnGlobalLayoutListener{
    final TopicsFragment fragment;

    LayoutReadyListener4(TopicsFragment item) {
        fragment = item;
    }

    @Override
    public void onGlobalLayout() {

        fragment.loadTopics();
        fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }
}
