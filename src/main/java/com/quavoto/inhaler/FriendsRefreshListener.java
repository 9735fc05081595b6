/*
 * Forwards a pull-to-refresh gesture on the friends grid to the parent tabs fragment, which starts
 * a FriendsLoadTask.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class FriendsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final FriendsGridFragment fragment;
	
	FriendsRefreshListener(FriendsGridFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		((FriendsTabsFragment) fragment.getParentFragment()).loadFriends();
	}

}
