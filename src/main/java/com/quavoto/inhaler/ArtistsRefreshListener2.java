/*
 * A swipe-to-refresh on the artists list asks the parent CachedMusicFragment to refresh rather
 * than reloading this fragment itself.
 */
package com.quavoto.inhaler;

import android.support.v4.widget.SwipeRefreshLayout;

class ArtistsRefreshListener2 implements SwipeRefreshLayout.OnRefreshListener {
	final ArtistsFragment fragment;

	ArtistsRefreshListener2(ArtistsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		((CachedMusicFragment) fragment.getParentFragment()).refresh();
	}
}
