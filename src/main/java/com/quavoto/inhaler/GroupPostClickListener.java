/*
 * Opens a tapped wall post in fragment 4 and copies the post's names, photo, repost owner, raw
 * JSON and signer into the intent. It then waits for a result under REQUEST_CODE_REFRESH_NEWS.
 * Tablets get FloatingActivity and other devices get MainFragmentActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.WallMessage;

class GroupPostClickListener implements AdapterView.OnItemClickListener {
	private final GroupActivity activity;

	GroupPostClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The item must be a WallMessage; any other type throws ClassCastException here.
		WallMessage p = (WallMessage) activity.mainListV.getItemAtPosition(position);
		Intent intent;
		if (helper.isTablet(Lounge.context)) {
			intent = new Intent(activity.context, FloatingActivity.class);
		} else {
			intent = new Intent(activity.context, MainFragmentActivity.class);
		}
		intent.putExtra("fragment", 4);
		// Both owner_id and group_id carry activity.uid.
		intent.putExtra("owner_id", activity.uid);
		intent.putExtra("post_id", p.id);
		intent.putExtra("first_name", p.first_name);
		intent.putExtra("last_name", p.last_name);
		intent.putExtra("copy_owner_name", p.copy_owner_name);
		intent.putExtra("group_name", p.group_name);
		intent.putExtra("photo_medium_rec", p.photo_medium_rec);
		intent.putExtra("copy_owner_id", p.copy_owner_id);
		intent.putExtra("unparsed", p.unparsedJSON);
		intent.putExtra("copy_photo", p.copy_photo);
		intent.putExtra("signer_name", p.signerName);
		intent.putExtra("group_id", activity.uid);
		// The admin extras are added only when group is loaded and isAdmin is true; otherwise
		// neither as_admin nor admin_level is set.
		if (activity.group != null) {
			if (activity.group.isAdmin) {
				intent.putExtra("as_admin", true);
				intent.putExtra("admin_level", activity.group.adminLevel);
			}
		}
		activity.startActivityForResult(intent, Const.REQUEST_CODE_REFRESH_NEWS);
	}
}
