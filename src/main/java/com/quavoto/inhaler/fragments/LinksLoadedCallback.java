/*
 * Runs on the UI thread after LoadLinksTask has filled host.group, and swaps in a new drag- and
 * delete-enabled adapter over group.links.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavoto.inhaler.ContactsAdapter;

class LinksLoadedCallback implements Handler.Callback {
	final GroupLinksFragment host;
	LinksLoadedCallback(GroupLinksFragment host)
	{
		this.host = host;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any exception is only printed, and the progress bar then stays visible because hiding it
		// is the last step.
		try {
			host.adapter = new ContactsAdapter(host.getActivity(), host.group.links);
			host.adapter.setDragEnabled(true);
			host.adapter.setDeleteEnabled(true);
			host.adapter.setFragment(host.self);
			host.listView.setAdapter(host.adapter);
			host.progressBar.setVisibility(View.GONE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}
};
