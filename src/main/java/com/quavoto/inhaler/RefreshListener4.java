/*
 * Calls loadFeed on a swipe-to-refresh gesture. loadFeed ignores the call while a load is running.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener4 implements SwipeRefreshLayout.OnRefreshListener {
	final FeedbackCommentsFragment fragment;

	RefreshListener4(FeedbackCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadFeed();
	}
}
