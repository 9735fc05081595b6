/*
 * Scrolls horizontally, with touch scrolling that can be switched off, and reports scroll position
 * changes to one optional listener. While isScrollable is false, onTouchEvent and
 * onInterceptTouchEvent both return false without calling the superclass. Drags then neither
 * scroll it nor get taken from its children, while scrolls made in code still happen and are still
 * reported.
 */
package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LockableHorizontalScrollView extends HorizontalScrollView {
    /**
     * Holds one listener at most; each setScrollViewListener call replaces it, and null means
     * none.
     */
    private ScrollListener scrollViewListener = null;
    private boolean isScrollable = true;

    public LockableHorizontalScrollView(android.content.Context context,
                                        android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockableHorizontalScrollView(android.content.Context context,
                                        android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableHorizontalScrollView(android.content.Context context) {
        super(context);
    }

    public boolean getIsScrollable() {
        return isScrollable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The superclass runs first, then the listener gets the new position followed by the old
        // one.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setIsScrollable(boolean isScrollable){
        this.isScrollable = isScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuiting skips the superclass when locked, so the event is not consumed and
        // passes on to the parent.
        return isScrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollable && super.onInterceptTouchEvent(ev);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
