/*
 * Click handler that makes each tap on its view call the fragment's loadVideoDetails.
 */
package com.quavoto.inhaler;

import android.view.View;

class HeaderClickListener implements View.OnClickListener{
	
	final VideoFragment fragment;

	HeaderClickListener(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	public void onClick(View v) {
	    fragment.loadVideoDetails();
	}
}
