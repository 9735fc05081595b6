/*
 * Handler given to UnsubscribeTask. Its handleMessage body is empty, so the success message
 * changes nothing further.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final FeedbackCommentsFragment fragment;

	RefreshHandler(FeedbackCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
