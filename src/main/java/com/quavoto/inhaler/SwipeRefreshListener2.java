package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
	final AlbumsFragment fragment;

	SwipeRefreshListener2(AlbumsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.loadAlbums();
	}
}
