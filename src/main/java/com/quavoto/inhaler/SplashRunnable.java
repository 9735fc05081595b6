/*
 * After the splash delay, moves the login activity to its next page, skipping this when the
 * fragment has no activity.
 */
package com.quavoto.inhaler;

class SplashRunnable implements Runnable {

	final SplashFragment fragment;
	
	SplashRunnable(SplashFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public void run() {
		LoginActivity activity = (LoginActivity) fragment.getActivity();
		if (activity != null) {
			activity.nextPage();
		}
	}
}
