/*
 * Spinner listener that records the chosen community type position in fragment.mType for
 * GroupCreateTask.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class TypeSelectedListener implements android.widget.AdapterView.OnItemSelectedListener {
	final GroupCreatorFragment fragment;

	TypeSelectedListener(GroupCreatorFragment groupCreatorFragment) {
		this.fragment = groupCreatorFragment;
	}

	public void onItemSelected(AdapterView adapterView, View view, int pos,
			long id) {
		this.fragment.mType = pos;
		// The subtype spinner is enabled only for position 2, which GroupCreateTask maps to the
		// "public" type.
		this.fragment.mSubtypeSpinner.setEnabled(pos == 2);
	}

	public void onNothingSelected(AdapterView adapterView) {
	}
}
