/*
 * Spinner listener that stores the chosen position in fragment.mSubtype, which GroupCreateTask
 * sends one higher. Clearing the selection leaves the last value in place.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class SubtypeSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {

	final GroupCreatorFragment fragment;

	SubtypeSelectedListener(GroupCreatorFragment groupCreatorFragment) {
		this.fragment = groupCreatorFragment;
	}

	public void onItemSelected(AdapterView adapterView, View view, int pos,
			long id) {

		this.fragment.mSubtype = pos;
	}

	public void onNothingSelected(AdapterView adapterView) {
	}
}
