package com.quavoto.inhaler.fragments;

import android.app.Activity;

import com.perm.kate.api.Link;

class MoveLinkTask implements Runnable {
	final GroupLinksFragment host;
	final int position;
	final Link link;
	MoveLinkTask(GroupLinksFragment host,int position,Link link)
	{
		this.host = host;
		this.position = position;
		this.link = link;
	}

	@Override
	public void run() {
		try {
			// ID of the link now placed before the moved one, 0 when it is first
			long prev_link_id = 0;
			// Reads the adapter after the drag reorder. For example, dropping at 3 sends the item
			// now at 2, and dropping at 0 sends 0.
			if (position > 0)
				prev_link_id = ((Link) host.adapter.getItem(position - 1)).id;
			host.api.reorderGroupLink(host.groupId, link.id,
					prev_link_id);
			host.getActivity().setResult(Activity.RESULT_OK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
};
