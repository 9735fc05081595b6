/*
 * Opens MainFragmentActivity on FRAGMENT_CODE_VK_MUSIC_MAIN for this group and passes the group's
 * id negated as user_id.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class GroupBlockedClickListener implements View.OnClickListener {
	private final GroupActivity activity;

	GroupBlockedClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
		// Example: group.id 42 gives user_id -42.
		intent.putExtra("user_id", -activity.group.id);
		activity.startActivity(intent);
	}
}
