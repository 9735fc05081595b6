/*
 * On the first global layout, sets the news feed's refresh spinner to the parent
 * BookmarksFragment's dataLoaded flag, then unregisters itself so it runs only once.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class FeedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final NewsfeedFragment fragment;

	FeedLayoutListener(NewsfeedFragment frag) {
		fragment = frag;
	}

	@Override
	public void onGlobalLayout() {
		fragment.refreshLayout.setRefreshing(((BookmarksFragment) fragment.getParentFragment()).dataLoaded);
		fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
