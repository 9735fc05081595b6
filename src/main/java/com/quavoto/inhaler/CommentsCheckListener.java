/*
 * Stores a checkbox state in the owner fragment's onlyForFriends flag each time the box changes;
 * nothing else is updated.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class CommentsCheckListener implements CompoundButton.OnCheckedChangeListener {
	final AddWallPostFragment owner;

	CommentsCheckListener(AddWallPostFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.onlyForFriends = isChecked;
	}
}
