/*
 * Reads the cached tracks on a worker thread, reverses them, stores a new AudioAdapter on the
 * fragment, and then signals TracksHandler.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;

class TracksLoader implements Runnable {
	final Handler handler;
	final TracksFragment fragment;

	TracksLoader(TracksFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList tracks = TracksFragment.loadCachedTracks(fragment.getActivity());
		// Reversing puts the last table rows first, so rows A, B, C are shown as C, B, A.
		Collections.reverse(tracks);
		fragment.adapter = new AudioAdapter(fragment.getActivity(), tracks, false);
		fragment.adapter.setShadowed(true);
		handler.sendEmptyMessage(0);
	}
}
