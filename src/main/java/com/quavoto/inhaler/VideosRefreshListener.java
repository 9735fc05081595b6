/*
 * Pull-to-refresh on the videos tab reloads through the parent BookmarksFragment's loadData; the
 * fragment must be nested in one.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class VideosRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final VideosFragment fragment;

	VideosRefreshListener(VideosFragment frag) {
		fragment = frag;
	}

	@Override
	public void onRefresh() {
		((BookmarksFragment) fragment.getParentFragment()).loadData();
	}
}
