/*
 * Groups the cached tracks by artist on a worker thread, stores a filter-enabled GroupListAdapter
 * on the fragment, then signals ArtistsHandler.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.util.ArrayList;

class ArtistsLoader implements Runnable {
	final Handler handler;
	final ArtistsFragment fragment;

	ArtistsLoader(ArtistsFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {

		ArrayList artistsList = MusicTabsFragment.groupByArtist(TracksFragment.loadCachedTracks(fragment.getActivity()));

		fragment.adapter = new GroupListAdapter(fragment.getActivity(), artistsList);
		fragment.adapter.setFilterEnabled(true);
		// Sent only after the adapter field is assigned, so the handler reads the adapter built
		// here.
		handler.sendEmptyMessage(0);
	}
}
