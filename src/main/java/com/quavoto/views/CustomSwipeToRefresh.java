/*
 * Keeps the parent's pull-to-refresh handling but gives up the gesture once the finger has moved
 * sideways by more than the system touch slop. A down event records the start X, and each later
 * move is compared against that start.
 */
package com.quavoto.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that stops intercepting touch events once the horizontal movement
 * exceeds the touch slop, so horizontally scrolling children keep the gesture.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {

    /**
     * Set only on ACTION_DOWN, so each move is measured from where the gesture began, not from the
     * previous move.
     */
    private float lastTouchX;
    private int touchSlop;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override public boolean onInterceptTouchEvent(MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = motionEvent.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float xDiff = motionEvent.getX() - lastTouchX;
                // Returning false early skips the parent, which then does not take the gesture;
                // any smaller drift still reaches the parent.
                if (Math.abs(xDiff) > touchSlop) {
                    return false;
                }
                break;

            default:
                break;
        }

        return super.onInterceptTouchEvent(motionEvent);
    }
}
