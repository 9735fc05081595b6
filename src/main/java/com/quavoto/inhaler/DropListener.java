/*
 * Drag callback for the queue list that resets queueAdapter.selectedPosition to -1 on every drag
 * step, whatever the from and to values.
 */
package com.quavoto.inhaler;

class DropListener implements com.mobeta.android.dslv.DragSortListView.DragListener {
	final AudioPlayerFragment fragment;
	DropListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void drag(int from, int to) {
		fragment.queueAdapter.selectedPosition = -1;
	}
}
