/*
 * After the first layout pass, shows the spinner if the parent's dataLoaded flag marks a load in
 * progress, then unregisters so later layouts leave it alone.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class PeopleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PeopleFragment fragment;

	PeopleLayoutListener(PeopleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		fragment.refreshLayout.setRefreshing(((BookmarksFragment)fragment.getParentFragment()).dataLoaded);
		fragment.refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}
