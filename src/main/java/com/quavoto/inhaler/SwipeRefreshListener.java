/*
 * Pull-to-refresh handler shared by two screens. Built with a VideoListFragment, it forces a full
 * video reload; otherwise it reloads the blacklist.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final BlacklistFragment fragment;
	VideoListFragment videoFragment;

	SwipeRefreshListener(BlacklistFragment fragment) {
		this.fragment = fragment;
	}

	SwipeRefreshListener(VideoListFragment fragment) {
		// A non-null videoFragment is what selects the video path.
		this.fragment = null;
		this.videoFragment = fragment;
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh on the video list takes the same full-reload path as RefreshCallback.
		if (videoFragment != null) {
			videoFragment.loadVideos(true);
			return;
		}
		fragment.loadBlacklist();
	}
}
