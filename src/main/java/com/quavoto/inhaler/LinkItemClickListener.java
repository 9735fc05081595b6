package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.Link;

/** Opens a community link through the app's link router. */
class LinkItemClickListener implements View.OnClickListener {
	final GroupProfileFragment fragment;
	final Link link;

	LinkItemClickListener(GroupProfileFragment fragment, Link link) {
		this.fragment = fragment;
		this.link = link;
	}

	@Override
	public void onClick(View v) {
		new LinkRouter(fragment.getActivity()).openLink(link.url);
	}
}
