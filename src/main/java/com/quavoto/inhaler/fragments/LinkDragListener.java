package com.quavoto.inhaler.fragments;

import com.perm.kate.api.ah;

class LinkDragListener implements
		com.mobeta.android.dslv.o {
	final GroupLinksFragment host;
	LinkDragListener(GroupLinksFragment host)
	{
		this.host = host;
	}

	@Override
	public void a_(int from, int to) {
		// The drop is mirrored in the adapter before moveLink, because MoveLinkTask reads the new
		// neighbour from the adapter.
		if (from != to) {
			ah link = (ah) host.adapter.getItem(from);
			host.adapter.remove(link);
			host.adapter.insert(link, to);
			host.moveLink(link, to);
		}
	}
};
