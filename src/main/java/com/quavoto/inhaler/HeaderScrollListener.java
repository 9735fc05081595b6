/*
 * Scroll listener that attachList installs on each list. onScroll forwards to the user listener
 * and enables swipe refresh only when the first child is at or below minTop. It moves the header
 * only when this list's tab is selected, the controller is not snapping and no selectIndex just
 * ran. It then positions the main header, adds each frame's change in the first child's top to
 * controller.headerOffset, and slides the extra view by scroll direction. onScrollStateChanged
 * records the state, pauses or resumes the image loader, resets padding on touch, and on idle
 * rebaselines and asks the controller to snap.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

class HeaderScrollListener implements AbsListView.OnScrollListener {
    final HeaderScrollController controller;
    final OnListScrollListener userListener;
    final ScrollState scrollState;
    /**
     * Receives attachList's isMainList; it only gates pausing and resuming the image loader.
     */
    final boolean swipeRefreshEnabled;
    final AbsListView listView;
    /**
     * This list's index in the controller's listViews, passed to completeScrolling.
     */
    final int index;
    final SwipeRefreshLayout refreshLayout;
    final int headerOffset;
    /**
     * The shadowView given to attachList; animateViewTo moves it, separately from
     * controller.headerView.
     */
    final View headerView;

    HeaderScrollListener(HeaderScrollController controller, OnListScrollListener userListener, ScrollState scrollState, boolean swipeRefreshEnabled, AbsListView listView, int index, SwipeRefreshLayout refreshLayout, int headerOffset, View headerView) {
        this.controller = controller;
        this.userListener = userListener;
        this.scrollState = scrollState;
        this.swipeRefreshEnabled = swipeRefreshEnabled;
        this.listView = listView;
        this.index = index;
        this.refreshLayout = refreshLayout;
        this.headerOffset = headerOffset;
        this.headerView = headerView;
    }

    public void onScroll(AbsListView v, int position, int totalOnScreen, int totalItems) {
        int top;
        if (this.userListener != null) {
            this.userListener.onListScrolled(v, position, totalOnScreen, totalItems);
        }
        // With no children the top is taken as minTop, which enables refresh and gives no
        // movement.
        if (this.listView == null || this.listView.getChildCount() == 0) {
            top = this.scrollState.getMinTop();
        } else {
            top = this.listView.getChildAt(0).getTop();
        }
        if (this.refreshLayout != null) {
            // For example, with minTop 200, a top of 200 enables refresh and a top of 150 disables
            // it.
            this.refreshLayout.setEnabled(top >= this.scrollState.getMinTop());
        }
        if (this.controller.scrollIdle && this.controller.selectedIndex == this.scrollState.getTabIndex() && !this.controller.suppressNextScroll && this.listView.getChildCount() > 0) {
            if (position == 0) {
                if (this.listView.getChildAt(0) != null) {
                    if (this.controller.headerView != null) {
                        this.scrollState.setTranslation(this.controller.computeScaledOffset(this.scrollState, top));
                        if (this.controller.headerView.getTranslationY() != this.scrollState.getTranslation()) {
                            this.controller.headerView.setTranslationY(this.scrollState.getTranslation());
                        }
                    }
                    // Once the list is back at minTop, collapsible headers drop their elevation or
                    // hide their shadow.
                    if (this.scrollState.getTranslation() == 0.0f) {
                        for (int i = 0; i < this.controller.headerStates.size(); i++) {
                            HeaderHolder header = (HeaderHolder) this.controller.headerStates.get(i);
                            if (header.isCollapsible()) {
                                this.controller.elevation = 0.0f;
                                if (this.controller.hasElevation) {
                                    if (header.getHeaderView().getElevation() != this.controller.elevation) {
                                        header.getHeaderView().setElevation(this.controller.elevation);
                                    }
                                } else if (header.getShadowView() != null && header.getShadowView().getVisibility() != View.GONE) {
                                    header.getShadowView().setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            } else if (this.controller.headerView != null && this.controller.isAnimationIdle()) {
                // Past item 0 the main header is pushed fully off screen. For example, height 56
                // and headerHeight 120 give -176. This is skipped while an animateToOffset
                // animation runs.
                this.scrollState.setTranslation((float) ((-this.controller.headerView.getHeight()) - this.controller.headerHeight));
                if (this.controller.headerView.getTranslationY() != this.scrollState.getTranslation()) {
                    this.controller.headerView.setTranslationY(this.scrollState.getTranslation());
                }
            }
            this.controller.activePosition = this.index;
            // This field holds the current top here, not a position.
            this.scrollState.setSavedFirstPosition(top);
            if (position == this.scrollState.getListPosition()) {
                // On the same first item as the last callback, the change in top is the scroll
                // delta. For example, a top going from 100 to 70 gives -30 and collapses the
                // header by 30.
                int deltaOffset = this.scrollState.getSavedFirstPosition() - this.scrollState.getChildTop();
                // At item 0, the delta is applied only once the top reaches minTop minus this
                // list's headerOffsetY or above.
                if (position != 0 || top <= this.scrollState.getMinTop() - this.headerOffset) {
                    // Clamp the header offset between fully shown and fully collapsed
                    float newOffset = ((float) deltaOffset) + this.controller.headerOffset;
                    if (newOffset > 0.0f) {
                        newOffset = 0.0f;
                    } else if (newOffset < ((float) (-this.controller.headerHeight))) {
                        newOffset = (float) (-this.controller.headerHeight);
                    }
                    // At item 0, the header stays fully collapsed when the top sits exactly at the
                    // reduced padding that selectIndex sets, so that a positive delta does not
                    // reopen it.
                    if (position == 0 && top >= 0 && this.controller.headerOffset == ((float) (-this.controller.headerHeight)) && top == this.scrollState.getMinTop() - this.controller.headerHeight) {
                        newOffset = this.controller.headerOffset;
                    }
                    if (newOffset != this.controller.headerOffset) {
                        this.controller.headerOffset = newOffset;
                        this.controller.syncHeaders(this.scrollState);
                    }
                }
                // The current top becomes the baseline for the next delta.
                this.scrollState.setChildTop(this.scrollState.getSavedFirstPosition());
            } else {
                if (Math.abs(position - this.scrollState.getListPosition()) > 1) {
                }
                // A different first item gives a top that cannot be compared with the old one, so
                // the baseline is reset without moving the header.
                this.scrollState.setListPosition(position);
                this.scrollState.setChildTop(top);
            }
            if (this.headerView != null) {
                // The extra view hides when the list has moved past the first item recorded at the
                // last idle. It shows when the top grows during a touch or fling, and hides when
                // the same item moves up.
                if (position > this.scrollState.getFirstVisible()) {
                    this.controller.animateViewTo(false, this.headerView, this.scrollState);
                } else if (this.scrollState.getScrollState() != 0 && top > this.scrollState.getOffsetTop()) {
                    this.controller.animateViewTo(true, this.headerView, this.scrollState);
                } else if (position == this.scrollState.getFirstVisible() && top < this.scrollState.getOffsetTop()) {
                    this.controller.animateViewTo(false, this.headerView, this.scrollState);
                }
                this.scrollState.setOffsetTop(top);
            }
        }
        // Cleared on every callback, even ignored ones, so selectIndex suppresses exactly one
        // callback.
        this.controller.suppressNextScroll = false;
    }

    public void onScrollStateChanged(AbsListView v, int scrollStateValue) {
        if (this.userListener != null) {
            this.userListener.onListScrollStateChanged(v, scrollStateValue);
        }
        // onScroll reads this value; nonzero means touch or fling.
        this.scrollState.setScrollState(scrollStateValue);
        switch (scrollStateValue) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                try {
                    if (this.swipeRefreshEnabled) {
                        this.controller.loader.resume();
                    }
                    // Snapshots the resting position so the next scroll computes deltas from it.
                    int firstPosition = this.listView.getFirstVisiblePosition();
                    this.scrollState.setFirstVisible(firstPosition);
                    if (this.controller.selectedIndex == this.scrollState.getTabIndex()) {
                        int offsetTop;
                        this.scrollState.setListPosition(firstPosition);
                        if (this.listView.getChildCount() > 0) {
                            offsetTop = this.listView.getChildAt(0).getTop();
                            this.scrollState.setChildTop(offsetTop);
                            this.scrollState.setOffsetTop(offsetTop);
                        }
                        // Only the selected tab's list triggers snapping.
                        this.controller.completeScrolling(this.index);
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    return;
                }
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                try {
                    // A touch restores the full minTop padding, undoing the reduced padding that
                    // selectIndex may have set.
                    if (this.listView.getPaddingTop() != this.scrollState.getMinTop()) {
                        this.listView.setPadding(this.listView.getPaddingLeft(), this.scrollState.getMinTop(), this.listView.getPaddingRight(), this.listView.getPaddingBottom());
                    }
                    if (this.swipeRefreshEnabled) {
                        this.controller.loader.pause();
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    return;
                }
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                try {
                    if (this.swipeRefreshEnabled) {
                        this.controller.loader.pause();
                        return;
                    }
                    return;
                } catch (Exception ex) {
                    return;
                }
            default:
                return;
        }
    }
}
