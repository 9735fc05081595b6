package com.quavoto.inhaler;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {

	final ActivityFeedAdapter adapter;
	final com.perm.kate.api.IdsPair profile;

	ProfileClickListener(ActivityFeedAdapter adapter, com.perm.kate.api.IdsPair profile) {
		this.adapter = adapter;
		this.profile = profile;
	}

	/**
	 * A click only logs profile.owner_id; both profile and profile.owner_id must be non-null.
	 */
	@Override
	public void onClick(View view) {
		helper.WriteDebug(profile.owner_id.longValue());
	}
}
