/*
 * Adds the group's extra items from index 3 onward to the activity, then hides its button.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.Button;

import com.perm.kate.api.Link;

class ShowMoreButtonListener implements View.OnClickListener {
	private final GroupActivity activity;
	private final Button button;

	ShowMoreButtonListener(GroupActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		// Example: with five extra items, indexes 3 and 4 are added. With three or fewer, none are
		// added, but the button is still hidden.
		for (int i = 3; i < activity.group.extraItems.size(); i++) {
			Link item = (Link) activity.group.extraItems.get(i);
			activity.addItem(item, activity.expanded);
		}
		button.setVisibility(View.GONE);
	}
}
