/*
 * Turns a tap on a friends grid cell into opening that user's profile through the parent tabs
 * fragment.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.User;

class FriendClickListener implements AdapterView.OnItemClickListener {
	
	final FriendsGridFragment fragment;
	
	FriendClickListener(FriendsGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The parent must be a FriendsTabsFragment or the cast fails; of the values passed,
		// openProfile only uses the uid.
		User user = (User) fragment.adapter.getItem(position);
		((FriendsTabsFragment) fragment.getParentFragment()).openProfile(Long.valueOf(user.uid),
				user.first_name, user.last_name, user.photo_100, user.online);
	}

}
