/*
 * Handles pull-to-refresh on the artists page by having the parent SettingsFragment reload both
 * the artists and albums grids.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class ArtistsRefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {

	final ArtistsFragment2 fragment;
	
	ArtistsRefreshListener3(ArtistsFragment2 fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		((SettingsFragment)fragment.getParentFragment()).refreshFragments();
	}

}
