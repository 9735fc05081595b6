/*
 * Worker job that fetches the group with its links field into host.group. It messages the Handler
 * to rebuild the list only when the result is not null.
 */
package com.quavoto.inhaler.fragments;

import android.os.Handler;

class LoadLinksTask implements Runnable {
	final GroupLinksFragment host;
	final Handler handler;
	LoadLinksTask(GroupLinksFragment host,Handler handler)
	{
		this.host = host;
		this.handler = handler;
	}
	@Override
	public void run() {
		try {
			host.group = host.api.getGroupById(Long.valueOf(host.groupId), (String) null, "links");
			if (host.group != null) {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
};
