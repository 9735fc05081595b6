/*
 * Closes every open drawer of the activity's mDrawerLayout when run.
 */
package com.quavoto.inhaler;

class CloseDrawersRunnable implements Runnable {
	final MainActivity activity;

	CloseDrawersRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mDrawerLayout.closeDrawers();
	}
}
