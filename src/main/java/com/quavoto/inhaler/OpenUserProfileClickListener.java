package com.quavoto.inhaler;

import android.view.View;

/**
 * Opens the profile of Session2.userId, not the profile this activity is showing.
 */
class OpenUserProfileClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		Utils.openProfile(Session2.userId);
	}

	final ProfileActivity activity;
	OpenUserProfileClickListener(ProfileActivity a) {
		activity=a;
	}	
	
	
}
