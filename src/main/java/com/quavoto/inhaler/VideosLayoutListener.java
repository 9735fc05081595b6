/*
 * On the first global layout, sets the videos spinner to the parent BookmarksFragment's dataLoaded
 * flag, then unregisters so it runs only once.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class VideosLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final VideosFragment fragment;

	VideosLayoutListener(VideosFragment frag) {
		fragment = frag;
	}

	@Override
	public void onGlobalLayout() {
		fragment.swipeRefresh.setRefreshing(((BookmarksFragment) fragment.getParentFragment()).dataLoaded);
		fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
