/*
 * Calls fragment.loadVideos(refresh) on the next global layout, then removes itself from
 * swipeRefresh's view tree observer so later layouts do not load again.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class LayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final VideoListFragment fragment;
	final boolean refresh;

	LayoutOnceListener(VideoListFragment fragment, boolean refresh) {
		this.fragment = fragment;
		this.refresh = refresh;
	}

	@Override
	public void onGlobalLayout() {
		fragment.loadVideos(refresh);
		fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
};
