/*
 * Calls loadVideos(false) whenever the scroll state changes while the last visible row is the
 * adapter's last row, unless fragment.mode is 2 or no adapter exists yet. Example: with 40 rows,
 * the call is made once row 39 is visible.
 */
package com.quavoto.inhaler;

import android.widget.AbsListView;

class LoadMoreScrollListener implements OnListScrollListener {

	final VideoListFragment fragment;

	LoadMoreScrollListener(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onListScrolled(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState) {
		if (fragment.mode != 2
				&& fragment.adapter != null
				&& fragment.listView.getLastVisiblePosition() == fragment.adapter
						.getCount() - 1) {
			fragment.loadVideos(false);
		}
	}
};
