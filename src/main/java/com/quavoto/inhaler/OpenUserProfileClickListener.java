package com.quavoto.inhaler;

import android.view.View;

/**
 * Opens the profile of Account.user_id, not the profile this activity is showing.
 */
class OpenUserProfileClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		helper.launchProfileActivity(Lounge.context, Account.user_id);
	}

	final ProfileActivity activity;
	OpenUserProfileClickListener(ProfileActivity a) {
		activity=a;
	}	
	
	
}
