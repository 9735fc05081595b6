package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Opens the member list for this group.
 */
class GroupMembersClickListener implements View.OnClickListener {
	private final GroupActivity activity;

	GroupMembersClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
		// uid is sent as is, unlike the negated group.id used by other screens.
		intent.putExtra("uid", activity.uid);
		intent.putExtra("is_admin", activity.group.isAdmin);
		activity.startActivity(intent);
	}
}
