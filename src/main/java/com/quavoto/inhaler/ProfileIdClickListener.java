/*
 * On click, opens the profile for Account.user_id through helper, using the shared Lounge.context.
 */
package com.quavoto.inhaler;

import android.view.View;

class ProfileIdClickListener implements View.OnClickListener {
	final MainFragmentActivity mainFragmentActivity;

	ProfileIdClickListener(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}

	@Override
	public void onClick(View v) {
		helper.launchProfileActivity(Lounge.context, Account.user_id);
	}
}
