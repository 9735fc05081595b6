/*
 * Click handler that forwards every tap on its view to the fragment's startVideoActivity.
 */
package com.quavoto.inhaler;

import android.view.View;

class AttachClickListener2 implements View.OnClickListener {

	final VideoFragment fragment;

	AttachClickListener2(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startVideoActivity();
	}

}
