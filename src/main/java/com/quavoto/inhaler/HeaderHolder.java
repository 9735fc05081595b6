/*
 * Holds one header registered through HeaderScrollController.addHeaderWithFlags: the view that
 * gets translated, an optional shadow view and its flags. HeaderStateAnimatorListener sets
 * animating while a header animation runs, and syncHeaders reads it to cancel that animation
 * before jumping the view.
 */
package com.quavoto.inhaler;

import android.view.View;

public class HeaderHolder {
    private boolean collapsible = false;
    public View headerView;
    /**
     * Shown or hidden instead of setting elevation on API levels below Lollipop.
     */
    private View shadowView;
    private boolean animating = false;
    private boolean followsScroll = false;
    public float startOffset = 0;

    public View getShadowView() {
        return this.shadowView;
    }

    public void setShadowView(View shadowView) {
        this.shadowView = shadowView;
    }

    public HeaderHolder(View headerView) {
        this.headerView = headerView;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public boolean isCollapsible() {
        return this.collapsible;
    }

    public void setFollowsScroll(boolean followsScroll) {
        this.followsScroll = followsScroll;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public boolean isFollowsScroll() {
        return this.followsScroll;
    }
}
