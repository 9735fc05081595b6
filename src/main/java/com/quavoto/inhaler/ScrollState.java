/*
 * Mutable scroll record for one attached list, created with that list's full top padding.
 * HeaderScrollListener and HeaderScrollController read and write it to compute scroll deltas, to
 * match the selected tab, to hold the main header's target translation, and to track the extra
 * view's animation.
 */
package com.quavoto.inhaler;

import android.view.View;

public class ScrollState {
    /**
     * In onScroll this holds the latest first-child top.
     */
    private int savedFirstPosition = 0;
    /**
     * The first child's top at the previous callback; it is the baseline for the scroll delta.
     */
    private int childTop = 0;
    /**
     * The first visible position that childTop belongs to.
     */
    private int listPosition = 0;
    private float translation = 0;
    private int tabIndex = 0;
    private boolean pinned = false;
    /**
     * Result of computeHeight; 0 means not yet computed.
     */
    private int cachedHeight;
    /**
     * List top padding with the header fully shown; the zero point for computeScaledOffset and for
     * enabling refresh.
     */
    private int minTop = 0;
    /**
     * The last AbsListView scroll state; 0 is idle.
     */
    private int scrollState = 0;
    /**
     * Set by animateViewTo and cleared by HeaderAnimationResetListener.
     */
    private boolean animating = false;
    private int savedOffset = 0;
    /**
     * First visible position at the last idle.
     */
    private int firstVisible;
    /**
     * The first child's top at the previous callback, used to tell scroll direction for
     * animateViewTo.
     */
    private int offsetTop;
    private boolean sticky;
    public boolean enabled;
    private int headerPadding;

    public ScrollState(int minTop) {
        this.cachedHeight = 0;
        this.firstVisible = 0;
        this.offsetTop = 0;
        this.sticky = false;
        this.enabled = true;
        this.headerPadding = 0;
        this.minTop = minTop;
    }

    public int getSavedFirstPosition() {
        return this.savedFirstPosition;
    }

    /**
     * The first call caches twice the target's height. For example, 48 gives 96 from then on, even
     * if the view resizes; a height of 0 is not cached and is recomputed on the next call.
     */
    public int computeHeight(View target) {
        if (this.cachedHeight == 0) {
            this.cachedHeight = target.getHeight() * 2;
        }
        return this.cachedHeight;
    }

    public void setTranslation(float translation) {
        this.translation = translation;
    }

    public void setSavedFirstPosition(int savedFirstPosition) {
        this.savedFirstPosition = savedFirstPosition;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public int getChildTop() {
        return this.childTop;
    }

    public void setChildTop(int childTop) {
        this.childTop = childTop;
    }

    public int getListPosition() {
        return this.listPosition;
    }

    public void setListPosition(int listPosition) {
        this.listPosition = listPosition;
    }

    public float getTranslation() {
        return this.translation;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return this.tabIndex;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public int getScrollState() {
        return this.scrollState;
    }

    public void setFirstVisible(int firstVisible) {
        this.firstVisible = firstVisible;
    }

    public void setOffsetTop(int offset) {
        this.offsetTop = offset;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public int getMinTop() {
        return this.minTop;
    }

    public void setHeaderPadding(int headerPadding) {
        this.headerPadding = headerPadding;
    }

    public int getFirstVisible() {
        return this.firstVisible;
    }

    public int getOffsetTop() {
        return this.offsetTop;
    }
}
