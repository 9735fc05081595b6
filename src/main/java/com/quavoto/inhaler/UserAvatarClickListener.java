package com.quavoto.inhaler;

import android.view.View;

import com.perm.kate.api.User;

/**
 * Opens a profile through helper.launchProfileActivity. The user is fixed when this listener is created.
 */
class UserAvatarClickListener implements View.OnClickListener {
	final GroupActivity activity;
	final User user;

	UserAvatarClickListener(GroupActivity activity, User user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onClick(View postView) {
		helper.launchProfileActivity(Lounge.context, user.uid);
	}
}
