/*
 * Scroll listener handed to the parent's toolbar helper. Each scroll-state change schedules a
 * load-more check, while scroll offsets are ignored.
 */
package com.quavoto.inhaler.fragments;

import android.widget.AbsListView;

import com.quavoto.inhaler.OnListScrollListener;

class VideosScrollListener implements OnListScrollListener {
	final VideosFragment fragment;
	VideosScrollListener(VideosFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onListScrolled(AbsListView view, int dx, int dy, int scrollY) {
	}

	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState) {
		fragment.scheduleLoadMoreCheck();
	}
};
