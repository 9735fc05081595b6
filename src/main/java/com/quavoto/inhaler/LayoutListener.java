/*
 * Starts the fragment's first refresh once the swipe container has been laid out, then unregisters
 * itself so later layout passes do not refresh again.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final NewsFragment fragment;

	LayoutListener(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		fragment.refresh();
		fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
