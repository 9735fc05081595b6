/*
 * Asks the parent WallMessagesFragment for the next page in two cases: when the list's last
 * visible row is the adapter's last, as row 19 of 20 items, or when no row is visible.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.WallMessagesFragment;

class VideosLoadMoreCheck implements Runnable {
	final VideosFragment fragment;
	VideosLoadMoreCheck(VideosFragment fragment)
	{
		this.fragment = fragment;
	}
	public void run() {
		if (fragment.listView.getLastVisiblePosition() == fragment.listView
				.getAdapter().getCount() - 1
				|| fragment.listView.getLastVisiblePosition() == -1) {
			// Load more videos
			((WallMessagesFragment) fragment.getParentFragment()).loadNextPage();
		}	
	}
};
