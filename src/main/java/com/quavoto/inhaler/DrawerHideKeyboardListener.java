/*
 * Hides the soft keyboard each time the navigation drawer finishes opening. The other three drawer
 * callbacks do nothing.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class DrawerHideKeyboardListener implements DrawerListener {
	final MainFragmentActivity mainFragmentActivity;

	DrawerHideKeyboardListener(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		InputMethodManager mgr = (InputMethodManager) mainFragmentActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = mainFragmentActivity.getCurrentFocus();
		// getCurrentFocus returns null when no view in the window has focus. There is then no
		// window token to pass, and nothing is hidden.
		if (focus != null) {
			// Flags 0 sets no HIDE_IMPLICIT_ONLY restriction, so the keyboard is hidden even if
			// the user opened it explicitly.
			mgr.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
