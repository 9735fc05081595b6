package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

/**
 * Starts the first friend load once the view has been laid out.
 */
class FriendsLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
	final FriendsFragment2 fragment;

	FriendsLayoutListener2(FriendsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		fragment.loadFriends();
		// Remove the listener so the friends are loaded only once

		ViewTreeObserver observer = fragment.swipeLayout.getViewTreeObserver();

		// removeOnGlobalLayoutListener needs API level 16 or higher.
		observer.removeOnGlobalLayoutListener(this);
	}
}
