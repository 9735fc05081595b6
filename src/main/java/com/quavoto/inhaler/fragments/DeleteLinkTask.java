package com.quavoto.inhaler.fragments;

import android.app.Activity;

import com.perm.kate.api.ah;

class DeleteLinkTask implements Runnable {
	final GroupLinksFragment host;

	final ah link;
	DeleteLinkTask(GroupLinksFragment host, ah link)
	{
		this.host = host;
		this.link = link;
	}

	@Override
	public void run() {
		try {
			// Runs off the UI thread, and failures are only printed.
			host.api.m(host.groupId, link.e);
			host.getActivity().setResult(Activity.RESULT_OK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
};
