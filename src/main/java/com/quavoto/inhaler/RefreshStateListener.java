/*
 * After the first layout pass, sets the refresh spinner from MusicMainFragment's initialized flag
 * and then unregisters itself, so it runs only once.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class RefreshStateListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AudioListFragment owner;
	RefreshStateListener(final AudioListFragment a) { owner = a; }

	public void onGlobalLayout() {
		owner.refreshLayout.setRefreshing(((MusicMainFragment) owner.getParentFragment()).initialized);
		owner.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
