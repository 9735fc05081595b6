/*
 * Maps the toolbar spinner to the fragment's modes: position 0 shows dialogs and position 1 shows
 * unread messages. Any other position, or clearing the selection, changes nothing.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class NavigationSelectListener implements AdapterView.OnItemSelectedListener {

	final DialogsFragment owner;

	NavigationSelectListener(DialogsFragment owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {

		case 0: {
			owner.showDialogsMode();
			break;
		}

		case 1: {
			owner.showUnreadMode();
			break;
		}

		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

}
