/*
 * Sets up the no-data view's clouds once the view has been laid out: it creates the clouds,
 * restarts their animation, then unregisters itself.
 */
package com.quavoto.views;

import android.view.ViewTreeObserver;

class NoDataLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final NoDataView view;

	NoDataLayoutListener(NoDataView view) {
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		view.createClouds();
		view.restartClouds();
		// Removing the listener inside its own callback makes the setup run only on the first
		// layout pass; otherwise every later layout would create and restart the clouds again.
		view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
