/*
 * Finishes the activity hosting the appearance fragment when its done button is tapped.
 */
package com.quavoto.inhaler;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

	final AppearanceFragment fragment;
	
	CloseClickListener(AppearanceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
