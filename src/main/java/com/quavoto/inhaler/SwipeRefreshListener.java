package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final BlacklistFragment fragment;

	SwipeRefreshListener(BlacklistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		// Each pull-to-refresh gesture goes straight to the fragment's blacklist load.
		fragment.loadBlacklist();
	}
}
