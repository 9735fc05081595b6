/*
 * Fetches notifications through the fragment's API into the shared Account.replies on a worker
 * thread, and signals the handler only when that call did not throw.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class FeedLoader implements Runnable {
	final NewsFragment fragment;
	final Handler handler;

	FeedLoader(NewsFragment fragment, Handler handler) {
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		boolean success = false;
		try {
			Account.replies = fragment.api.getNotifications(null, null, null, 0, 100);
			success = true;
		} catch (Exception ex) {

		}

		if (success) {
			handler.sendEmptyMessage(0);
		}
	}
}
