package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread after FeedLoader has stored new data in Session2.feedbackData, and pushes
 * that data into the list.
 */
class FeedLoadCallback implements Handler.Callback {
	final NewsFragment fragment;

	FeedLoadCallback(NewsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean handleMessage(Message message) {
		try {
			fragment.swipeRefresh.setRefreshing(false);
			if (fragment.adapter == null) {
				fragment.adapter = new ActivityFeedAdapter(fragment.getActivity(), Session2.feedbackData.a);
				fragment.adapter.groups = Session2.feedbackData.c;
				fragment.adapter.users = Session2.feedbackData.b;
				fragment.listView.setAdapter(fragment.adapter); 
			} else {
				// An existing adapter is refilled in place rather than replaced, so the ListView
				// keeps the same adapter.
				fragment.adapter.groups.clear();
				fragment.adapter.groups.addAll(Session2.feedbackData.c);
				fragment.adapter.users = Session2.feedbackData.b;
				fragment.adapter.clear();
				fragment.adapter.addAll(Session2.feedbackData.a);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Cleared outside the try, so an exception in the update still allows later refreshes.
		fragment.loading = false;
		return true;
	}
}
