package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final VideoListFragment fragment;

	SwipeRefreshListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Pull-to-refresh takes the same full-reload path as RefreshCallback.
	 */
	@Override
	public void onRefresh() {
		fragment.loadVideos(true);
	}
}
;
