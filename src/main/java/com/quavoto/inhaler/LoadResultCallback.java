package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the main thread after a successful load and swaps in an adapter over the new
 * Account.feedbackComments list.
 */
class LoadResultCallback implements Handler.Callback {
	final FeedbackCommentsFragment fragment;

	LoadResultCallback(FeedbackCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message msg) {
		try {
			fragment.swipeRefresh.setRefreshing(false);
			fragment.loading = false;
			fragment.adapter = new WallPostAdapter(fragment.getActivity(), Account.feedbackComments.items, true, false, fragment.fragment);
			fragment.listView.setAdapter(fragment.adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Cleared again here so that an exception while building the adapter cannot leave loading
		// set.
		fragment.loading = false;
		return true;
	}
}
