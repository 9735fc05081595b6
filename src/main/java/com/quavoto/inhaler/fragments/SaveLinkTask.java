/*
 * Worker job that sends the edited text for the link's ID to the API and then sets the activity
 * result to OK; on error the local edit stays.
 */
package com.quavoto.inhaler.fragments;

import android.app.Activity;

class SaveLinkTask implements Runnable {

	final SaveLinkListener parent;
	final String text;

	SaveLinkTask(SaveLinkListener parent,final String text) {
		this.parent = parent;
		this.text = text;
	}

	@Override
	public void run() {
		try {
			parent.host.api.editGroupLink(parent.host.groupId, parent.link.id, text);
			parent.host.getActivity().setResult(Activity.RESULT_OK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
