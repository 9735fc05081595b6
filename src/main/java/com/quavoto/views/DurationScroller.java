/*
 * Makes every scroll run for one fixed duration, 1000 ms unless setDuration changes it, whatever
 * duration the caller passes; a new value applies only to scrolls started afterwards.
 */
package com.quavoto.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller
        extends Scroller {
    /**
     * In milliseconds, as passed to Scroller.startScroll.
     */
    private int duration = 1000;

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    // the requested duration is ignored in favour of the configured one
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
