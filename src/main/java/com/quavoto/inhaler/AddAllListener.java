/*
 * Click handler that appends each of the group's links after the third to the fragment's info
 * layout through addLinkView, then hides the button that was clicked.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.Button;

class AddAllListener implements View.OnClickListener {
	final GroupProfileFragment fragment;
	final Button button;
	
	AddAllListener(GroupProfileFragment fragment, Button button) {
		this.fragment = fragment;
		this.button = button;
	}
	
	@Override
	public void onClick(View v) {
		// The first three links are already shown; add the rest
		for (int i = 3; i < fragment.group.links.size(); i++) {
			com.perm.kate.api.Link link = fragment.group.links.get(i);
			fragment.addLinkView(link, fragment.infoLayout);
		}
		// Clicking again would append the same links a second time.
		button.setVisibility(View.GONE);
	}
}
