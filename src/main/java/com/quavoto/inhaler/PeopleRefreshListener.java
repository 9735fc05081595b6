/*
 * Forwards the people tab's pull-to-refresh to loadData on the parent, which must be a
 * BookmarksFragment or the cast throws.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class PeopleRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final PeopleFragment fragment;

	PeopleRefreshListener(PeopleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		((BookmarksFragment)fragment.getParentFragment()).loadData();
	}
}
