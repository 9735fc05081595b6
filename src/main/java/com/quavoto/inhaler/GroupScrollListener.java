package com.quavoto.inhaler;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class GroupScrollListener extends com.a.a.b.a.m {
    final GroupsFragment3 fragment;
    final com.a.a.b.g imageLoader;
    /**
     * loader goes to the superclass and imageLoader is kept here. GroupsFragment3 passes the same
     * instance for both.
     */
    GroupScrollListener(GroupsFragment3 fragment, com.a.a.b.g loader, boolean pauseOnScroll, boolean pauseOnFling, com.a.a.b.g imageLoader) {
        super(loader, pauseOnScroll, pauseOnFling);
        this.fragment = fragment;
        this.imageLoader = imageLoader;
    }

    /**
     * Neither override calls the superclass, so this switch is the only scroll-state handling. It
     * calls f when scrolling stops and e on touch scroll or fling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                imageLoader.f();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                imageLoader.e();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                imageLoader.e();
                break;
        }
    }

    /**
     * Individual scroll steps trigger nothing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
