/*
 * On a long press over a Last.fm track row, builds an Audio marked needSearch from the track's
 * artist, title, duration and cover, the same way playTracks does. It then shows a three-action
 * dialog whose picks TrackMenuListener2 handles.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.LastfmApi.Track;
import com.perm.kate.api.Audio;

import java.util.ArrayList;

class TrackLongClickListener2 implements AdapterView.OnItemLongClickListener {

	final TrackListFragment fragment;
	
	TrackLongClickListener2(TrackListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos,
			long id) {
		Audio audio = new Audio();
		// Reads from the adapter stored by showTracks, which sets this listener only after that
		// adapter exists.
		Track track = fragment.trackAdapter.getItem(pos);
		ArrayList list = new ArrayList();
		String url = null;
		if (track.album != null) {
			if (track.album.image_extralarge != null) url = track.album.image_extralarge;
			else if (track.album.image_large != null) url = track.album.image_large;
		}
		audio.artist = track.artist.name;
		audio.title = track.name;
		audio.needSearch = true;
		audio.duration = track.duration;
		audio.image_url = url;
		list.add(audio);
		// Order must match cases 0 to 2 in TrackMenuListener2; unlike the audio menu, there is no
		// similar-tracks entry.
		String[] items = new String[]{fragment.getString(R.string.performer_info),
				fragment.getString(R.string.goToSearch),
				fragment.getString(R.string.add_to_queue)};
		AlertDialog.Builder bui = new AlertDialog.Builder(fragment.getActivity());
		bui.setItems(items, new TrackMenuListener2(this, audio));
		bui.setTitle(audio.artist + " - " + audio.title);
		bui.show();
		// Returning true consumes the long press, so no tap follows.
		return true;
	}
}
