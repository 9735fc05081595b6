/*
 * Drop handler for the queue list. It moves the dropped item inside queueAdapter, then sends
 * AudioPlaybackService a CHANGEITEMPOSITION intent with the old and new positions.
 */
package com.quavoto.inhaler;

import android.content.Intent;

import com.perm.kate.api.Audio;

class MoveItemListener implements com.mobeta.android.dslv.DragSortListView.DropListener {
	final AudioPlayerFragment fragment;
	MoveItemListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void drop(int init_position, int new_position) {
		// A drop on the same position skips the adapter change, but the service intent is still
		// sent.
		if (init_position != new_position) {
			Audio audio = (Audio) fragment.queueAdapter.getItem(init_position);
			fragment.queueAdapter.remove(audio);
			// Remove then insert, so new_position is used as an index into the list after the item
			// has left it.
			fragment.queueAdapter.insert(audio, new_position);
		}
		Intent intent = new Intent(fragment.context, AudioPlaybackService.class);
		intent.setAction("com.quavoto.inhaler.music.action.CHANGEITEMPOSITION");
		intent.putExtra("init_position", init_position);
		intent.putExtra("new_position", new_position);
		fragment.context.startService(intent);
	}
}
