/*
 * Plays the tapped Last.fm track by passing its position to TrackListFragment.playTracks, which
 * queues the whole track list starting at that position.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class TrackClickListener2 implements AdapterView.OnItemClickListener {

	final TrackListFragment fragment;
	
	TrackClickListener2(TrackListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public void onItemClick(AdapterView<?> adapter, View view, int pos, 
			long id) {
		fragment.playTracks(pos);
	}
}
