/*
 * Forwards the photos tab's pull-to-refresh to loadData on the parent, which must be a
 * BookmarksFragment or the cast throws.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class PhotosRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final PhotosFragment fragment;

	PhotosRefreshListener(PhotosFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		((BookmarksFragment)fragment.getParentFragment()).loadData();
	}
}
