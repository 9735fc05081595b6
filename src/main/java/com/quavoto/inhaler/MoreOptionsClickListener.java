/*
 * Forwards a click to the owner fragment's settings dialog, with no state of its own.
 */
package com.quavoto.inhaler;

import android.view.View;

class MoreOptionsClickListener implements View.OnClickListener {
	final AddWallPostFragment owner;

	MoreOptionsClickListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.showSettingsDialog();
	}
}
