/*
 * Global layout listener that acts once: the first time the list has a nonzero width, it
 * invalidates the adapter's data and sets layoutReady so later layouts skip it.
 */
package com.quavoto.inhaler;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final GroupProfileFragment fragment;
	
	LayoutReadyListener(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
			if (!fragment.layoutReady && fragment.listView.getWidth() > 0) {
				fragment.adapter.notifyDataSetInvalidated();
				fragment.layoutReady = true;
			}
	}
}
