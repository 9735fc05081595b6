package com.quavoto.inhaler;

import android.view.View;

class ActionClickListener3 implements View.OnClickListener {
	final MainActivity activity;

	ActionClickListener3(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Opens the current user's profile, then closes the drawer.
		Utils.openUserProfile(AppState.currentVkUserId);
		activity.closeDrawer();
	}
}
