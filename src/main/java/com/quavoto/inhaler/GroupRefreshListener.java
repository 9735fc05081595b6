/*
 * Turns a swipe-to-refresh gesture into a call to activity.reloadWall(false, false).
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class GroupRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	   final GroupActivity activity;
	   
	   GroupRefreshListener(GroupActivity activity) {
	        this.activity = activity;
	    }

	@Override
	public void onRefresh() {
		   activity.reloadWall(false, false);
	}
}
