/*
 * ActionBarDrawerToggle that forwards drawer close and open events to MainActivity.onDrawerClose
 * and onDrawerOpen.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

class DrawerToggle extends ActionBarDrawerToggle {
	final MainActivity activity;

	/**
	 * activity1, the layout, toolbar and both ints go to the superclass; only activity is kept.
	 */
	DrawerToggle(MainActivity activity, Activity activity1, DrawerLayout drawerlayout, Toolbar toolbar, int int1, int int2) {
		super(activity1, drawerlayout, toolbar, int1, int2);

		this.activity = activity;
	}

	@Override
	public void onDrawerClosed(View view) {
		activity.onDrawerClose();
	}

	@Override
	public void onDrawerOpened(View view) {
		activity.onDrawerOpen();
	}

	@Override
	public void onDrawerSlide(View drawerview, float slideOffset) {
		// Passing 0 instead of slideOffset keeps the toggle icon in its closed state during a
		// slide.
		super.onDrawerSlide(drawerview, 0f);
	}
}
