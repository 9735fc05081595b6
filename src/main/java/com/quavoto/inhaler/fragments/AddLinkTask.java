/*
 * Background job that adds one link to the group through the API and then signals the Handler.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;

class AddLinkTask implements Runnable {

	final AddLinkListener parent;
	final Handler handler;

	AddLinkTask(AddLinkListener parent, Handler handler) {
		this.parent = parent;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			String s = parent.url.getText().toString();
			String t = parent.title.getText().toString();
			// An empty title falls back to the URL as typed, before the scheme is added.
			if (t == null || t.length() == 0) {
				t = s;
			}
			if (!s.startsWith("http://") && !s.startsWith("https://"))
				s = "https://" + s;
			int l = s.length();
			String ls = s.substring(l - 1, l);
			parent.host.api.addGroupLink(parent.host.groupId, t, s);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Sent even when the request threw, so the list reload always happens.
		handler.sendEmptyMessage(0);
	}
};
