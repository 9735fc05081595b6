/*
 * Click handler that jumps the list to position 0 and then animates the HeaderScrollController to
 * offset 0, so the list and the controller both return to the top.
 */
package com.quavoto.inhaler;

import android.view.View;

class ScrollToTopListener implements View.OnClickListener {
	final NewsFragment2 fragment;
	final HeaderScrollController adapter;
	
	ScrollToTopListener(NewsFragment2 parent, HeaderScrollController helper) {
		fragment = parent;
		adapter = helper;
	}
	
	@Override
	public void onClick(View v) {
		fragment.listView.setSelection(0);
		adapter.animateToOffset(0);
	}
}
