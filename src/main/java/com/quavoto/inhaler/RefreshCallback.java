/*
 * Callback whose run calls fragment.loadVideos(true), the refresh form of the load.
 */
package com.quavoto.inhaler;

import com.quavoto.views.Callback;

class RefreshCallback implements Callback {

	final VideoListFragment fragment;

	RefreshCallback(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadVideos(true);
	}
};
