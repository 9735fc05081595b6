package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class PeopleItemClickListener implements AdapterView.OnItemClickListener {
	final PeopleFragment fragment;

	PeopleItemClickListener(PeopleFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
		// Reads through the ListView, so it follows whichever adapter was last bound. user.uid is
		// passed to launchProfileActivity.
		final User user = (User) fragment.listView.getItemAtPosition(pos);
		helper.launchProfileActivity(Lounge.context, user.uid);
	}
}
