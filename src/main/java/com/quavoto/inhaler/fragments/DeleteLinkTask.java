/*
 * Background job that deletes one link through the API, then sets the activity result to OK;
 * errors are only printed and the row stays removed.
 */
package com.quavoto.inhaler.fragments;

import android.app.Activity;

import com.perm.kate.api.Link;

class DeleteLinkTask implements Runnable {
	final GroupLinksFragment host;

	final Link link;
	DeleteLinkTask(GroupLinksFragment host, Link link)
	{
		this.host = host;
		this.link = link;
	}

	@Override
	public void run() {
		try {
			host.api.deleteGroupLink(host.groupId, link.id);
			host.getActivity().setResult(Activity.RESULT_OK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
};
