/*
 * Hides the page switcher with the fadeOut animation. CommentsScrollListener posts this task 1500
 * ms after scrolling stops and removes it when scrolling starts again.
 */
package com.quavoto.inhaler;

import android.view.View;

class HideIndicatorTask implements Runnable {
	final CommentsScrollListener parent;

	HideIndicatorTask(CommentsScrollListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.fragment.pageSwitcher.setVisibility(View.GONE);
    	parent.fragment.pageSwitcher.startAnimation(parent.fragment.fadeOut);
	}
}
