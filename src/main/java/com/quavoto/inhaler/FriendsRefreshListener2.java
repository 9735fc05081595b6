/*
 * Handles the pull-to-refresh gesture by calling the fragment's loadFriends each time the gesture
 * fires.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class FriendsRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
	final FriendsFragment2 fragment;

	FriendsRefreshListener2(FriendsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadFriends();
	}

}
