/*
 * View click listener whose click opens the fragment's add-video dialog through
 * showAddVideoDialog.
 */
package com.quavoto.inhaler;

import android.view.View;

class ReloadClickListener6 implements View.OnClickListener {

	final VideoListFragment fragment;

	ReloadClickListener6(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.showAddVideoDialog();
	}
};
