package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh reloads through loadAudios, which replaces Account.recommendedAudios outside similar mode.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final AudioListFragment owner;
	RefreshListener(final AudioListFragment a) { owner = a; }

	public void onRefresh() {
		owner.loadAudios();
	}
}
