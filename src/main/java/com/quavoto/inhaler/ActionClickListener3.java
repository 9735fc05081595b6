/*
 * On click, passes Account.user_id to helper.launchProfileActivity using Lounge.context, then
 * calls closeDrawer on the owning MainActivity.
 */
package com.quavoto.inhaler;

import android.view.View;

class ActionClickListener3 implements View.OnClickListener {
	final MainActivity activity;

	ActionClickListener3(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		helper.launchProfileActivity(Lounge.context, Account.user_id);
		activity.closeDrawer();
	}
}
