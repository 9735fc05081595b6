/*
 * Opens fragment 51 with the group's admin status, admin level, id, closed flag and two type
 * flags. Tablets get FloatingActivity and other devices get MainFragmentActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class GroupInfoClickListener implements View.OnClickListener {
	final GroupActivity activity;

	GroupInfoClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (helper.isTablet(Lounge.context))
			intent = new Intent(activity.context, FloatingActivity.class);
		else
			intent = new Intent(activity.context, MainFragmentActivity.class);
		intent.putExtra("fragment", 51);
		intent.putExtra("admin", activity.group.isAdmin);
		intent.putExtra("admin_level", activity.group.adminLevel);
		intent.putExtra("id", activity.group.id);
		// group.type must be non-null here. "event" sets is_event, "page" sets is_public, and any
		// other type leaves both false.
		intent.putExtra("is_event", activity.group.type.equals("event"));
		intent.putExtra("closed", activity.group.closed);
		intent.putExtra("is_public", activity.group.type.equals("page"));
		activity.startActivity(intent);
	}
}
