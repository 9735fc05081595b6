package com.quavoto.inhaler;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {

	final ActivityFeedAdapter adapter;
	final com.perm.kate.api.ae profile;

	ProfileClickListener(ActivityFeedAdapter adapter, com.perm.kate.api.ae profile) {
		this.adapter = adapter;
		this.profile = profile;
	}

	/**
	 * A click only logs profile.b; both profile and profile.b must be non-null.
	 */
	@Override
	public void onClick(View view) {
		Utils.logId(profile.b.longValue());
	}
}
