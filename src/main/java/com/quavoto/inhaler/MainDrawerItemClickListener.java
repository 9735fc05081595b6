/*
 * Handles taps on MainFragmentActivity's side menu. Keys for main sections put a fragmentCode on
 * an intent for MainActivity, which is started with FLAG_ACTIVITY_CLEAR_TOP after the code is also
 * copied into Session2.requestedFragment. Search, catalog and filter open a new
 * MainFragmentActivity instead, and the remaining keys run a helper action and return. Null items
 * and unknown keys fall through and start MainActivity with no fragment code.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class MainDrawerItemClickListener implements AdapterView.OnItemClickListener {
	final MainFragmentActivity mainFragmentActivity;

	MainDrawerItemClickListener(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// The lookup uses pos-1, so list position 1 reads adapter item 0.
		SidemenuItem i = (SidemenuItem) mainFragmentActivity.drawerAdapter.getItem(pos-1);
		Intent intent = new Intent(mainFragmentActivity.getApplicationContext(),
				MainActivity.class);
		if (i != null) {
			if (i.key.equals("friends")) {
				intent.putExtra("fragmentCode", 1);
			} else if (i.key.equals("photos")) {
				intent.putExtra("fragmentCode", 18);
			} else if (i.key.equals("videos")) {
				intent.putExtra("fragmentCode", 11);
			} else if (i.key.equals("music")) {
				intent.putExtra("fragmentCode", Account.mCurrentAudiosMode);
			} else if (i.key.equals("messages")) {
				intent.putExtra("fragmentCode", 6);
			} else if (i.key.equals("newsFeed")) {
				intent.putExtra("fragmentCode", 9);
			} else if (i.key.equals("feedback")) {
				intent.putExtra("fragmentCode", 22);
			} else if (i.key.equals("groups")) {
				intent.putExtra("fragmentCode", 15);
			} else if (i.key.equals("bookmarks")) {
				intent.putExtra("fragmentCode",
						24);
			} else if (i.key.equals("documents")) {
				intent.putExtra("fragmentCode",
						8);
			} else if (i.key.equals("search")) {
				// Search and catalog open MainFragmentActivity and then close the drawer; they are
				// the only branches here that close it.
				Intent intent2 = new Intent(mainFragmentActivity.context,
						MainFragmentActivity.class);
				intent2.putExtra("fragment", 10);
				mainFragmentActivity.startActivity(intent2);
				mainFragmentActivity.drawerLayout.closeDrawer(mainFragmentActivity.drawerList);
				return;
			} else if (i.key.equals("catalog")) {
				Intent intent2 = new Intent(mainFragmentActivity.context,
						MainFragmentActivity.class);
				intent2.putExtra("fragment", 52);
				mainFragmentActivity.startActivity(intent2);
				mainFragmentActivity.drawerLayout.closeDrawer(mainFragmentActivity.drawerList);
				return;
			} else if (i.key.equals("lastfm")) {
				Utils.openLastfm();
				return;
			} else if (i.key.equals("birthday")) {
				helper.launchProfileActivity(Lounge.context, i.type);
				return;
			} else if (i.key.equals("divider")) {
				// Taps on a divider are ignored.
				return;
			} else if (i.key.equals("upcoming_event")) {
				// upcoming_event passes i.type to launchGroupActivity, while group_s passes
				// i.userId.
				helper.launchGroupActivity(Lounge.context, i.type);
				return;
			} else if (i.key.equals("settings")) {
				Intent intent2 = new Intent(mainFragmentActivity.context,
						Preferences.class);
				mainFragmentActivity.startActivity(intent2);
				return;
			} else if (i.key.equals("user")) {
				helper.launchProfileActivity(Lounge.context, i.userId);
				return;
			} else if (i.key.equals("group_s")) {
				helper.launchGroupActivity(Lounge.context, i.userId);
				return;
			} else if (i.key.equals("filter")) {
				Intent intent2 = new Intent(mainFragmentActivity.context,
						MainFragmentActivity.class);
				// For filter, type 1 selects fragment 1; any other type selects 15.
				intent2.putExtra("fragment", i.type == 1 ? 1
						: 15);
				intent2.putExtra("uid", Account.user_id);
				intent2.putExtra("search", true);
				mainFragmentActivity.startActivity(intent2);
				return;
			}
		}

		// The code is read back from the intent before starting. It is -1 when no branch set one
		// (a null item or unknown key); for example, friends gives 1.
		Session2.requestedFragment = intent.getIntExtra("fragmentCode", -1);
		// If MainActivity is already in the task, the activities above it are cleared and it
		// receives this intent, instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainFragmentActivity.startActivity(intent);
	}
}
