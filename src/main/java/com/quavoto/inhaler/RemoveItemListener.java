/*
 * Swipe-remove handler for the queue. It drops the item at which from queueAdapter, sends
 * AudioPlaybackService a REMOVEITEM intent with that position, and finishes the activity once the
 * queue is empty.
 */
package com.quavoto.inhaler;

import android.content.Intent;

class RemoveItemListener implements com.mobeta.android.dslv.DragSortListView.RemoveListener {
	final AudioPlayerFragment fragment;
	RemoveItemListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void remove(int which) {
		fragment.queueAdapter.remove(fragment.queueAdapter.getItem(which));
		Intent intent = new Intent(fragment.context, AudioPlaybackService.class);
	    intent.setAction("com.quavoto.inhaler.music.action.REMOVEITEM");
	    intent.putExtra("position", which);
	    fragment.context.startService(intent);
	    
       // Checked after the intent is sent, so the service is told of the last removal before the
       // activity finishes.
       if (fragment.queueAdapter.getCount() == 0) {
    	   fragment.getActivity().finish();
       }
	}
}
