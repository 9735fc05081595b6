/*
 * A ViewPager whose page-change scroll length can be set. During construction it installs a
 * DurationScroller built with the pager's static interpolator, and setScrollDuration passes new
 * lengths to it.
 */
package com.quavoto.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

public class ViewPagerCustomDuration extends ViewPager {

	private DurationScroller scroller = null;

	public ViewPagerCustomDuration(Context context) {
		super(context);
		initScroller();
	}

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	// Replaces the pager's private scroller through reflection so the scroll duration can be changed
	private void initScroller() {
		try {
			Field mScroller = ViewPager.class.getDeclaredField("m");
	        mScroller.setAccessible(true);

	        Field interpolator = ViewPager.class.getDeclaredField("d");
	        interpolator.setAccessible(true);

	        scroller = new DurationScroller(getContext(),
                    (Interpolator) interpolator.get(null));
			mScroller.set(this, scroller);
		} catch (Exception e) {	}
	}

	/**
	 * Requires initScroller to have set scroller; when reflection threw, scroller remains null.
	 */
	public void setScrollDuration(int duration) {
		scroller.setDuration(duration);
	}
}
