/*
 * Forwards a swipe-to-refresh gesture to the fragment's refresh(), which ignores it while a load
 * is already running.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener5 implements SwipeRefreshLayout.OnRefreshListener {
	final NewsFragment fragment;

	RefreshListener5(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.refresh();
	}
}
