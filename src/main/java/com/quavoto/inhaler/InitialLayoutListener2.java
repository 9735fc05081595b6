/*
 * Runs loadFeed once on the first global layout of swipeRefresh, then unregisters itself so later
 * layouts start no load.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class InitialLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
	final FeedbackCommentsFragment fragment;

	InitialLayoutListener2(FeedbackCommentsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		fragment.loadFeed();
		fragment.swipeRefresh.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
