/*
 * Pauses image loading while the groups grid is being dragged or flung, and resumes it once
 * scrolling stops, so images load only while the grid is still. The loader and pause flags go to
 * PauseOnScrollListener. The override, however, acts only on the separate imageLoader field, which
 * GroupsFragment3 sets to the same singleton. onScroll is left empty.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class GroupScrollListener extends com.nostra13.universalimageloader.core.assist.PauseOnScrollListener {
    final GroupsFragment3 fragment;
    final com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    GroupScrollListener(GroupsFragment3 fragment, com.nostra13.universalimageloader.core.ImageLoader loader, boolean pauseOnScroll, boolean pauseOnFling, com.nostra13.universalimageloader.core.ImageLoader imageLoader) {
        super(loader, pauseOnScroll, pauseOnFling);
        this.fragment = fragment;
        this.imageLoader = imageLoader;
    }

    /**
     * Neither override calls the superclass, so this switch is the only scroll-state handling. It
     * calls resume when scrolling stops and pause on touch scroll or fling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                imageLoader.pause();
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                imageLoader.pause();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }
}
