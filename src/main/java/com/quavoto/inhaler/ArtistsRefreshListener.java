/*
 * A pull-to-refresh on the artists list reloads through the parent tabs fragment's startLoading,
 * not through the list itself.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class ArtistsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final AudioListFragment2 fragment;
	ArtistsRefreshListener(AudioListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		((MusicTabsFragment) this.fragment.getParentFragment()).startLoading();
	}

}
