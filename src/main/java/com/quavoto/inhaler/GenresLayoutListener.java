/*
 * Runs once, after the genres list first lays out: sets the parent's recommendationsLoaded flag,
 * calls refreshIfEmpty, then removes itself from the refresh layout's observer.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class GenresLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final GenresFragment fragment;
	GenresLayoutListener(GenresFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onGlobalLayout() {
		((MusicTabsFragment) this.fragment.getParentFragment()).recommendationsLoaded = true;
        ((MusicTabsFragment) this.fragment.getParentFragment()).refreshIfEmpty();
		this.fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}

}
