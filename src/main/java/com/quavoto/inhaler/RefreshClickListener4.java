/*
 * Click handler whose taps open the fragment's attachment menu through showAttachMenu.
 */
package com.quavoto.inhaler;

import android.view.View;

class RefreshClickListener4 implements View.OnClickListener {

	final VideoFragment fragment;

	RefreshClickListener4(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onClick(View v) {
			fragment.showAttachMenu();
	}

}
