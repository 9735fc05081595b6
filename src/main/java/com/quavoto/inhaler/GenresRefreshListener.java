/*
 * A pull-to-refresh on the genres list reloads through the parent tabs fragment's startLoading,
 * not through this fragment.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class GenresRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final GenresFragment fragment;
	GenresRefreshListener(GenresFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh() {
		((MusicTabsFragment) this.fragment.getParentFragment()).startLoading();
	}

}
