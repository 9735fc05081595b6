package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class PeopleItemClickListener2 implements AdapterView.OnItemClickListener {
    final PeopleSearchFragment fragment;
    PeopleItemClickListener2(PeopleSearchFragment peopleSearchFragment) {
        this.fragment = peopleSearchFragment;
    }
    @Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Rows hold User objects, and the user's uid field is passed on to open that profile.
		User user=(User)fragment.listView.getItemAtPosition(position);
		helper.launchProfileActivity(Lounge.context, user.uid);
	}
}
