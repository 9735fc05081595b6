/*
 * Turns a tap on a playlist row into a NEWSELECTION intent that gives the playback service the row
 * position, then toggles the queue's visibility on non-tablet layouts.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
	final AudioPlayerFragment fragment;
	PlaylistItemClickListener(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		final Intent selectIntent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
		selectIntent.setAction("com.quavoto.inhaler.music.action.NEWSELECTION");
		selectIntent.putExtra("position", position);
		fragment.getActivity().startService(selectIntent);
		// On tablets the queue stays as it is after a pick.
		if (!fragment.isTablet) {
			fragment.toggleQueueVisibility();
		}
	}
}
