/*
 * Flips de between gone and visible on each click and switches moreButton's right-hand icon
 * between expand and collapse to match.
 */
package com.quavoto.inhaler;

import android.view.View;

/**
 * Toggles the expandable section. moreVisible must stay in step with its visibility.
 */
class ToggleExpandClickListener implements View.OnClickListener {
	final ProfileActivity activity;
	ToggleExpandClickListener(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {
		// Chosen by the flag, not by de's real visibility: if they differ, the next click hides an
		// already hidden view.
		if(activity.moreVisible){
			activity.de.setVisibility(View.GONE);
			activity.moreVisible = false;
			activity.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_expand, 0);

		}else{
			activity.de.setVisibility(View.VISIBLE);
			activity.moreVisible = true;
			activity.moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_collapse, 0);
		}
	}
}
