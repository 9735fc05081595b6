/*
 * ViewPager whose swiping can be switched off with setSwipable. While swiping is off, both touch
 * hooks return false, so the superclass never sees the events. Swiping is on by default.
 */
package com.quavoto.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.quavoto.inhaler.helper;

public class MyViewPager extends ViewPager {
	
	private boolean mAllowSwipe = true;

	public MyViewPager(Context context) {
		super(context);
		mAllowSwipe = true;
	}
	
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAllowSwipe = true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// An exception from the superclass's interception is logged and the event is then reported
		// as not intercepted.
		try {
            if ( mAllowSwipe ) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
        	helper.WriteError("MyViewPager: "+e.getMessage());
        }

        return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if ( mAllowSwipe ) {
            return super.onTouchEvent(event);
        }
		return false;
	}

	
	public void setSwipable( boolean allow ) {
        mAllowSwipe = allow;
    }

}
