package com.quavoto.inhaler;

import android.widget.CompoundButton;

import com.perm.kate.api.Group;

/**
 * Copies the checkbox state into the bound Group's checked field, which getView reads back when the row
 * is rebound.
 */
class GroupCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {

	final GroupAdapter adapter;
	final Group group;
	
	GroupCheckListener(GroupAdapter adapter, Group group) {
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		group.checked = isChecked;
	}

}
