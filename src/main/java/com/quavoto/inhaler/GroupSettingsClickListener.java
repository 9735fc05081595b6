/*
 * Opens FRAGMENT_CODE_WIKI_PAGE for this group, with the group name as its title.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class GroupSettingsClickListener implements View.OnClickListener {
	final GroupActivity activity;

	GroupSettingsClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, MainFragmentActivity.class);
		intent.putExtra("fragment", Const.FRAGMENT_CODE_WIKI_PAGE);
		// The id is negated, so group.id 42 is sent as group_id -42.
		intent.putExtra("group_id", -activity.group.id);
		intent.putExtra("title", activity.group.name);
		activity.startActivity(intent);
	}
}
