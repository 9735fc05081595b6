/*
 * The click listener that FriendsFragment2 attaches to its load-more button, keeping that
 * fragment.
 */
package com.quavoto.inhaler;

import android.view.View;

class FriendsLoadMoreListener implements View.OnClickListener {
	final FriendsFragment2 fragment;

	FriendsLoadMoreListener(FriendsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

	}
}
