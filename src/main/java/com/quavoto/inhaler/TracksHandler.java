/*
 * Runs after TracksLoader finishes: attaches the new adapter, shows the empty-list text when no
 * tracks were cached, and stops the refresh spinner.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TracksHandler extends Handler {
	final TracksFragment fragment;

	TracksHandler(TracksFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		fragment.listView.setAdapter(fragment.adapter);
		if (fragment.adapter.getCount() == 0) {
			fragment.emptyView.setVisibility(View.VISIBLE);
		} else {
			fragment.emptyView.setVisibility(View.GONE);
		}
		fragment.refreshLayout.setRefreshing(false);
	}
}
