/*
 * Stores a checkbox state in the owner's signature flag; PollOptionsCheckListener also clears this
 * flag when group posting is unchecked.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class OptionsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AddWallPostFragment owner;

	OptionsCheckListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.signature = isChecked;
	}
}
