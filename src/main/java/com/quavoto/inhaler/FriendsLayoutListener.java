/*
 * Copies the parent's refreshing flag onto the grid's swipe spinner on the first global layout,
 * then unregisters itself so this happens only once.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class FriendsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final FriendsGridFragment fragment;
	
	FriendsLayoutListener(FriendsGridFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public void onGlobalLayout() {
		fragment.swipeRefresh
				.setRefreshing(((FriendsTabsFragment) fragment.getParentFragment()).refreshing);
		fragment.swipeRefresh.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
		
	}

}
