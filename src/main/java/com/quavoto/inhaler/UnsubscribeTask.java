/*
 * Calls unsubscribeNewsComments for one entry on a background thread, identified by its type,
 * source_id and post_id. It messages the handler only when the call returns true.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;

class UnsubscribeTask implements Runnable {
	final FeedbackCommentsFragment fragment;
	final com.perm.kate.api.NewsItem item;
	final Handler handler;

	UnsubscribeTask(FeedbackCommentsFragment fragment, com.perm.kate.api.NewsItem item, Handler handler) {
		this.fragment = fragment;
		this.item = item;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// A false result sends no message. IOException, JSONException and KException are
			// printed and also send none.
			if (fragment.api.unsubscribeNewsComments(item.type, item.source_id, item.post_id)) {
				handler.sendEmptyMessage(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (com.perm.kate.api.KException e) {
			e.printStackTrace();
		}
	}
}
