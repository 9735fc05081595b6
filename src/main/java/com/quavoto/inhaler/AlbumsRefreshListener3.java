/*
 * Handles pull-to-refresh on the albums page by asking the parent SettingsFragment to reload both
 * the artists and albums grids.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class AlbumsRefreshListener3 implements SwipeRefreshLayout.OnRefreshListener {

	final AlbumsFragment2 fragment;
	
	AlbumsRefreshListener3(AlbumsFragment2 fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		((SettingsFragment)fragment.getParentFragment()).refreshFragments();
	}

}
