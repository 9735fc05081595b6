/*
 * Sets fromGroup from a checkbox and enables the two dependent checkboxes only while it is
 * checked.
 */
package com.quavoto.inhaler;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class PollOptionsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AddWallPostFragment owner;
	final CheckBox checkBoxA;
	final CheckBox checkBoxB;

	PollOptionsCheckListener(AddWallPostFragment fragment, CheckBox firstBox, CheckBox secondBox) {
		owner = fragment;
		checkBoxA = firstBox;
		checkBoxB = secondBox;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.fromGroup = isChecked;
		// Unchecking also clears signature and pubDelay and unticks both boxes before disabling
		// them, so no dependent option stays on without group posting.
		if (!isChecked) {
			owner.signature = false;
			checkBoxA.setChecked(false);
			owner.pubDelay = false;
			checkBoxB.setChecked(false);
		}
		checkBoxA.setEnabled(isChecked);
		checkBoxB.setEnabled(isChecked);
	}
}
