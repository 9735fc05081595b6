/*
 * Runs once, after the playlists list first lays out: sets the parent's albumsLoaded flag, calls
 * refreshIfEmpty, then removes itself from the refresh layout's observer.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class PlaylistsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PlaylistsFragment fragment;
	PlaylistsLayoutListener(PlaylistsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onGlobalLayout() {
        ((MusicTabsFragment) this.fragment.getParentFragment()).albumsLoaded = true;
        ((MusicTabsFragment) this.fragment.getParentFragment()).refreshIfEmpty();
		this.fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

}
