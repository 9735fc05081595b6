/*
 * Opens a friend's profile on a row tap. The user comes from ListView.getItemAtPosition, which
 * counts header rows, and its fields are handed to the parent FriendsTabsFragment, so this
 * fragment must sit inside one.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class FriendItemClickListener implements AdapterView.OnItemClickListener {
	FriendItemClickListener(FriendsFragment2 fragment) {
		this.fragment = fragment;
	}


	final FriendsFragment2 fragment;

	@Override
	public void onItemClick(AdapterView arg0, View v, int position, long id) {
		User u = (User) fragment.listView.getItemAtPosition(position);
		FriendsTabsFragment parent = (FriendsTabsFragment) fragment.getParentFragment();
		parent.openProfile(u.uid, u.first_name, u.last_name, u.photo_100, u.online);
	}
}
