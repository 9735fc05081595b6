/*
 * Long-press counterpart for MainFragmentActivity's side menu. Section keys open a new
 * MainFragmentActivity with a "fragment" code plus uid, user_id or can_upload extras, while the
 * profile, group, Last.fm, settings and filter keys act directly and return. Unlike MainActivity's
 * long-press handler, it never closes the drawer, and it sends search and catalog through the
 * shared intent. It returns true on every path except divider.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

@SuppressWarnings("unchecked")
class MainDrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainFragmentActivity mainFragmentActivity;

	MainDrawerItemLongClickListener(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int pos,
			long arg3) {

		// The lookup uses pos-1, so list position 1 reads adapter item 0.
		SidemenuItem i = (SidemenuItem) mainFragmentActivity.drawerAdapter.getItem(pos-1);
		// Branches that only add extras leave this intent for the startActivity call at the end.
		Intent intent = new Intent(mainFragmentActivity.context, MainFragmentActivity.class);
		if (i != null) {
			if (i.key.equals("friends")) { // Friends
				intent.putExtra("fragment", 1);
				intent.putExtra("uid", Account.user_id);
			} else if (i.key.equals("photos")) { // Photos
				intent.putExtra("fragment", 18);
				intent.putExtra("uid", Account.user_id);
			} else if (i.key.equals("videos")) { // Videos
				intent.putExtra("fragment", 11);
				intent.putExtra("uid", Account.user_id);
			} else if (i.key.equals("music")) { // Music
				// For music, the code comes from Account.mCurrentAudiosMode, and the user id goes
				// under "user_id", while other branches use "uid".
				intent.putExtra("fragment", Account.mCurrentAudiosMode);
				intent.putExtra("user_id", Account.user_id);
			} else if (i.key.equals("messages")) { // Messages
				intent.putExtra("fragment", 6);
			} else if (i.key.equals("newsFeed")) { // News feed
				intent.putExtra("fragment", 9);
			} else if (i.key.equals("feedback")) { // Feedback
				intent.putExtra("fragment", 22);
			} else if (i.key.equals("groups")) { // Groups
				intent.putExtra("fragment", 15);
				intent.putExtra("uid", Account.user_id);
			} else if (i.key.equals("bookmarks")) { // Bookmarks
				intent.putExtra("fragment", 24);
			} else if (i.key.equals("documents")) { // Documents
				intent.putExtra("fragment", 8);
				// Only the documents branch sets can_upload.
				intent.putExtra("can_upload", true);
			} else if (i.key.equals("search")) { // Search
				intent.putExtra("fragment",
						10);
			} else if (i.key.equals("catalog")) { // Catalog
				intent.putExtra("fragment", 52);
			} else if (i.key.equals("birthday")) {
				helper.launchProfileActivity(Lounge.context, i.type);
				return true;
			} else if (i.key.equals("divider")) {
				// Returning false leaves a long press on a divider unconsumed.
				return false;
			} else if (i.key.equals("upcoming_event")) {
				// upcoming_event passes i.type to launchGroupActivity, while group_s passes
				// i.userId.
				helper.launchGroupActivity(Lounge.context, i.type);
				return true;
			} else if (i.key.equals("lastfm")) {
				Utils.openLastfm();
				return true;
			} else if (i.key.equals("settings")) {
				Intent intent2 = new Intent(mainFragmentActivity.context, Preferences.class);
				mainFragmentActivity.startActivity(intent2);
				return true;
			} else if (i.key.equals("user")) {
				helper.launchProfileActivity(Lounge.context, i.userId);
				return true;
			} else if (i.key.equals("group_s")) {
				helper.launchGroupActivity(Lounge.context, i.userId);
				return true;
			} else if (i.key.equals("filter")) {
				Intent intent2 = new Intent(mainFragmentActivity.context, MainFragmentActivity.class);
				// Type 1 selects fragment 1, the code the friends branch uses; any other type
				// selects 15, the groups code.
				intent2.putExtra("fragment", i.type == 1
						? 1
						: 15);
				intent2.putExtra("uid", Account.user_id);
				intent2.putExtra("search", true);
				mainFragmentActivity.startActivity(intent2);
				return true;
			}
		}

		// Null items and unknown keys reach here and open MainFragmentActivity with no extras.
		mainFragmentActivity.startActivity(intent);

		return true;
	}

}
