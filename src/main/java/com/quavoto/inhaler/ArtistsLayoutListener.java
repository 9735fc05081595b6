/*
 * Runs once, after the artists list first lays out: it marks artists as loaded on the parent tabs
 * fragment, asks the parent to refresh if empty, then unregisters itself.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class ArtistsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AudioListFragment2 fragment;
	ArtistsLayoutListener(AudioListFragment2 fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onGlobalLayout() {
		((MusicTabsFragment) this.fragment.getParentFragment()).artistsLoaded = true;
        ((MusicTabsFragment) this.fragment.getParentFragment()).refreshIfEmpty();
		fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

}
