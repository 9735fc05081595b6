package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.bq;

/**
 * Opens the tapped wall post in its own screen. The post is read from the ListView, so `position`
 * already includes any header rows.
 */
class GroupPostClickListener implements AdapterView.OnItemClickListener {
	private final GroupActivity activity;

	GroupPostClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		bq p = (bq) activity.listView.getItemAtPosition(position);
		Intent intent;
		// In floating mode the post opens in FloatingActivity; otherwise it opens in
		// MainFragmentActivity.
		if (Utils.isFloating()) {
			intent = new Intent(activity.context, FloatingActivity.class);
		} else {
			intent = new Intent(activity.context, MainFragmentActivity.class);
		}
		intent.putExtra("fragment", 4);
		intent.putExtra("owner_id", activity.groupId);
		intent.putExtra("post_id", p.e);
		intent.putExtra("first_name", p.s);
		intent.putExtra("last_name", p.t);
		intent.putExtra("copy_owner_name", p.u);
		intent.putExtra("group_name", p.v);
		intent.putExtra("photo_medium_rec", p.w);
		intent.putExtra("copy_owner_id", p.z);
		intent.putExtra("unparsed", p.C);
		intent.putExtra("copy_photo", p.x);
		intent.putExtra("signer_name", p.n);
		intent.putExtra("group_id", activity.groupId);
		// The admin extras are added only once the group has loaded and the user is an admin.
		// Otherwise neither "as_admin" nor "admin_level" is sent.
		if (activity.group != null) {
			if (activity.group.isAdmin) {
				intent.putExtra("as_admin", true);
				intent.putExtra("admin_level", activity.group.adminLevel);
			}
		}
		// Request code 5000 is also used by the "publish_now" menu action.
		activity.startActivityForResult(intent, 5000);
	}
}
