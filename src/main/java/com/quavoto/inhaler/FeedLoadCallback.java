/*
 * Applies a finished load on the UI thread by building the fragment's adapter from Account.replies
 * the first time, or refilling the existing one later. It then clears the loading flag after the
 * try block, so a failed update still lets refresh() start a new load.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the UI thread after FeedLoader has stored new data in Account.replies, and pushes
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
				fragment.adapter = new ActivityFeedAdapter(fragment.getActivity(), Account.replies.notifications);
				fragment.adapter.groups = Account.replies.groups;
				fragment.adapter.users = Account.replies.profiles;
				fragment.listView.setAdapter(fragment.adapter); 
			} else {
				// Later loads keep the adapter; groups is refilled in place and users is
				// reassigned.
				fragment.adapter.groups.clear();
				fragment.adapter.groups.addAll(Account.replies.groups);
				fragment.adapter.users = Account.replies.profiles;
				fragment.adapter.clear();
				fragment.adapter.addAll(Account.replies.notifications);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		fragment.loading = false;
		return true;
	}
}
