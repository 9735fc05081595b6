/*
 * Copies a checkbox state into the owner fragment's poll as its anonymous flag, so owner.poll must
 * already exist when it fires.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class AttachFlagCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AddWallPostFragment owner;

	AttachFlagCheckListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.poll.anonymous = isChecked;
	}
}
