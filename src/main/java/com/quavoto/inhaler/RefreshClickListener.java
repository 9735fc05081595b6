/*
 * Click handler that only calls the fragment's openPostEditor. It starts no refresh itself.
 */
package com.quavoto.inhaler;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final NewsFragment2 fragment;
	
	RefreshClickListener(NewsFragment2 parent) {
		fragment = parent;
	}
	
	@Override
	public void onClick(View v) {
		fragment.openPostEditor();
	}
}
