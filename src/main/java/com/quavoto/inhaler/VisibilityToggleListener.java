/*
 * Shows the given view group while the compound button is checked and hides it otherwise. GONE
 * also removes the group from layout, so the surrounding views close the gap.
 */
package com.quavoto.inhaler;

import android.view.ViewGroup;
import android.widget.CompoundButton;

class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
	final Preferences.GeneralPrefsFragment fragment;
	final ViewGroup group;

	VisibilityToggleListener(Preferences.GeneralPrefsFragment fragment, ViewGroup viewGroup) {
		this.fragment = fragment;
		this.group = viewGroup;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		group.setVisibility(isChecked ? ViewGroup.VISIBLE : ViewGroup.GONE);
	}
}
