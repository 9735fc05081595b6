/*
 * Click handler that calls toggleDrawer on the owning MainActivity, ignoring the clicked view.
 */
package com.quavoto.inhaler;

import android.view.View;

class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.toggleDrawer();
	}
}
