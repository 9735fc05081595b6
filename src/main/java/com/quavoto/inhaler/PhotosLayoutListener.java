/*
 * After the first layout pass, shows the spinner if the parent's dataLoaded flag marks a load in
 * progress, then unregisters so later layouts leave it alone.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class PhotosLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PhotosFragment fragment;

	PhotosLayoutListener(PhotosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		fragment.refreshLayout.setRefreshing(((BookmarksFragment)fragment.getParentFragment()).dataLoaded);
		fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
