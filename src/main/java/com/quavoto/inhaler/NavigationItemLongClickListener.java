/*
 * Handles long presses on side-menu entries, mapping each key to a MainFragmentActivity intent
 * with a fragment extra and, for the user's own lists, the signed-in user's id. Unlike a tap, it
 * sets no CLEAR_TOP flag, records no lastFragmentCode, and search and catalog don't close the
 * drawer.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NavigationItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ProfileActivity activity;
	
	NavigationItemLongClickListener(ProfileActivity a) {
		activity=a;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Same one-row shift as the tap handler: position 1 maps to adapter item 0.
		SidemenuItem si = (SidemenuItem) activity.sideMenuAdapter.getItem(position - 1);

		Intent i = new Intent(activity.context, MainFragmentActivity.class);
		// A null item or unknown key still starts MainFragmentActivity, with no fragment extra,
		// and consumes the press.
		if (si != null) {
			if (si.key.equals("friends")) {
				i.putExtra("fragment", 1);
				i.putExtra("uid", Account.user_id);
			} else if (si.key.equals("photos")) {
				i.putExtra("fragment", 18);
				i.putExtra("uid", Account.user_id);
			} else if (si.key.equals("videos")) {
				i.putExtra("fragment", 11);
				i.putExtra("uid", Account.user_id);
			} else if (si.key.equals("music")) {
				i.putExtra("fragment", Account.mCurrentAudiosMode);
				// Music passes the id under user_id, unlike friends, photos, videos and groups,
				// which use uid.
				i.putExtra("user_id", Account.user_id);
			} else if (si.key.equals("messages")) {
				i.putExtra("fragment", 6);
			} else if (si.key.equals("newsFeed")) {
				i.putExtra("fragment", 9);
			} else if (si.key.equals("feedback")) {
				i.putExtra("fragment", 22);
			} else if (si.key.equals("groups")) {
				i.putExtra("fragment", 15);
				i.putExtra("uid", Account.user_id);
			} else if (si.key.equals("bookmarks")) {
				i.putExtra("fragment", 24);
			} else if (si.key.equals("documents")) {
				i.putExtra("fragment", 8);
				// Documents alone add can_upload.
				i.putExtra("can_upload", true);
			} else if (si.key.equals("search")) {
				i.putExtra("fragment", 10);
			} else if (si.key.equals("catalog")) {
				i.putExtra("fragment", 52);
			} else if (si.key.equals("lastfm")) {
				Utils.openLastFm();
				return true;
			} else if (si.key.equals("birthday")) {
				// Birthday swaps in a ProfileActivity intent, which the shared startActivity at
				// the end then starts.
				i = new Intent(activity.context, ProfileActivity.class);
				i.putExtra("uid", si.type);
			} else if (si.key.equals("divider")) {
				// Returning false leaves the long press unconsumed. Divider does this.
				return false;
			} else if (si.key.equals("upcoming_event")) {
				helper.launchGroupActivity(Lounge.context, si.type);
				return true;
			} else if (si.key.equals("settings")) {
				Intent settingsIntent = new Intent(activity.context, Preferences.class);
				activity.startActivity(settingsIntent);
				return true;
			} else if (si.key.equals("user")) {
				helper.launchProfileActivity(Lounge.context, si.userId);
				return true;
			} else if (si.key.equals("group_s")) {
				helper.launchGroupActivity(Lounge.context, si.userId);
				return true;
			} else if (si.key.equals("filter")) {
				Intent filterIntent = new Intent(activity.context, MainFragmentActivity.class);
				filterIntent.putExtra("fragment", si.type == 1L ? 1
						: 15);
				filterIntent.putExtra("uid", Account.user_id);
				filterIntent.putExtra("search", true);
				activity.startActivity(filterIntent);
				return true;
			}
		}
		activity.startActivity(i);
		
		// Returning true consumes the long press, so the list doesn't also deliver a tap for it.
		return true;
	}
}
