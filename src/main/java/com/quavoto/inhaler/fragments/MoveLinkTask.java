package com.quavoto.inhaler.fragments;

import android.app.Activity;

import com.perm.kate.api.ah;

class MoveLinkTask implements Runnable {
	final GroupLinksFragment host;
	final int position;
	final ah link;
	MoveLinkTask(GroupLinksFragment host,int position,ah link)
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
				prev_link_id = ((ah) host.adapter.getItem(position - 1)).e;
			host.api.d(host.groupId, link.e,
					prev_link_id);
			host.getActivity().setResult(Activity.RESULT_OK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
};
