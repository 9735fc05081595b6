/*
 * Applies a drag-and-drop reorder by moving the link within the adapter, then having the host send
 * its new position to the server.
 */
package com.quavoto.inhaler.fragments;

import com.perm.kate.api.Link;

class LinkDragListener implements
		com.mobeta.android.dslv.DragSortListView.DropListener {
	final GroupLinksFragment host;
	LinkDragListener(GroupLinksFragment host)
	{
		this.host = host;
	}

	@Override
	public void drop(int from, int to) {
		// A drop onto its own row changes nothing.
		if (from != to) {
			Link link = (Link) host.adapter.getItem(from);
			host.adapter.remove(link);
			host.adapter.insert(link, to);
			host.moveLink(link, to);
		}
	}
};
