/*
 * Global-layout callback that acts on the first layout pass in which the list has a nonzero width.
 * It refreshes the adapter if one exists and sets isAutoRefresh, so later passes skip this work
 * while the flag stays set.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class LayoutReadyListener2 implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final NewsFragment2 fragment;
	
	LayoutReadyListener2(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public void onGlobalLayout() {
		if (!fragment.isAutoRefresh && fragment.listView.getWidth() > 0) {
			if (fragment.adapter != null) {
				fragment.adapter.notifyDataSetChanged();
			}
			fragment.isAutoRefresh = true;
		}
	}
}
