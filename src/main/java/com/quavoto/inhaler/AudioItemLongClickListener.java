/*
 * Opens a four-item menu titled "artist - title" for the long-pressed track.
 * AudioMenuClickListener acts on the choice by index, so the order of the menu array must match
 * its cases.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.perm.kate.api.Audio;

class AudioItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AudioListFragment owner;
	AudioItemLongClickListener(final AudioListFragment a) { owner = a; }

	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		// Subtracting the header count turns the list position into an adapter index.
		Audio audio = (Audio)owner.adapter.getItem(
				position - ((ListView)parent).getHeaderViewsCount());
		String[] menu = {
				owner.getString(R.string.performer_info),
				owner.getString(R.string.goToSearch),
				owner.getString(R.string.similar_tracks),
				owner.getString(R.string.add_to_queue)};
		AlertDialog.Builder menuBuilder = 
				new AlertDialog.Builder(owner.getActivity());
		menuBuilder.setItems(menu, new AudioMenuClickListener(this, audio));
		menuBuilder.setTitle(audio.artist+" - "+audio.title);
		menuBuilder.show();
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}  
}
