/*
 * Handles long presses on MainActivity's side menu. It maps the pressed item's key either to a
 * MainFragmentActivity launch with a fragment code and extras, or to a direct action, then closes
 * the drawer. Null items and unknown keys start MainFragmentActivity with no extras. Returning
 * true consumes the press; returning false leaves it unconsumed.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

@SuppressWarnings("unchecked")
class DrawerItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MainActivity mainActivity;
	DrawerItemLongClickListener(MainActivity la) {
		this.mainActivity = la;
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int pos, long arg3) {
		// The lookup uses pos-1, so list position 3 reads adapter item 2; position 0 has no
		// adapter item.
		if (pos <= 0)
			return false;
		SidemenuItem i = (SidemenuItem) mainActivity.drawerAdapter.getItem(pos-1);
		// The intent is built before the key checks so that branches which only add extras share
		// it with the final startActivity call.
		Intent intent = new Intent(mainActivity.context, MainFragmentActivity.class);
		
		if (i != null) {
			if (i.key.equals("friends")) {
				intent.putExtra("fragment", 1);
				intent.putExtra("uid", Account.user_id);
			}
			else if (i.key.equals("photos")) {
				intent.putExtra("fragment", 18);
				intent.putExtra("uid", Account.user_id);
			}
			else if (i.key.equals("videos")) {
				intent.putExtra("fragment", 11);
				intent.putExtra("uid", Account.user_id);
			}
			else if (i.key.equals("music")) {
				// For music, the fragment code comes from Account.mCurrentAudiosMode, and the user
				// id goes under "user_id" rather than the "uid" key the other branches use.
				intent.putExtra("fragment", Account.mCurrentAudiosMode);
				intent.putExtra("user_id", Account.user_id);
			}
			else if (i.key.equals("messages")) {
				intent.putExtra("fragment", 6);
			}
			else if (i.key.equals("newsFeed")) {
				intent.putExtra("fragment", 9);
			}
			else if (i.key.equals("feedback")) {
				intent.putExtra("fragment", 22);
			}
			else if (i.key.equals("groups")) {
				intent.putExtra("fragment", 15);
				intent.putExtra("uid", Account.user_id);
			}
			else if (i.key.equals("bookmarks")) {
				intent.putExtra("fragment", 24);
			}
			else if (i.key.equals("documents")) {
				intent.putExtra("fragment", 8);
				intent.putExtra("can_upload", true);
			}
			else if (i.key.equals("search")) {
				intent.putExtra("fragment", 10);
			}
			else if (i.key.equals("catalog")) {
				intent.putExtra("fragment", 52);
			}
			else if (i.key.equals("lastfm")) {
				// The lastfm, settings, birthday, user, group_s and filter branches act directly
				// and return, so the shared intent is never started for them.
				Utils.openLastfm();
				mainActivity.closeDrawer();
				return true;
			}
			else if (i.key.equals("settings")) {
				Intent intent2 = new Intent(mainActivity.context, Preferences.class);
				mainActivity.startActivity(intent2);
				mainActivity.closeDrawer();
				return true;
			}
			else if (i.key.equals("birthday")) {
				helper.launchProfileActivity(Lounge.context, i.type);
				mainActivity.closeDrawer();
				return true;
			}
			else if (i.key.equals("divider")) {
				return false;
			}
			else if (i.key.equals("upcoming_event")) {
				// upcoming_event consumes the press but starts nothing and leaves the drawer open.
				return true;
			}
			else if (i.key.equals("user")) {
				helper.launchProfileActivity(Lounge.context, i.userId);
				mainActivity.closeDrawer();
				return true;
			}
			else if (i.key.equals("group_s")) {
				helper.launchGroupActivity(Lounge.context, i.userId);
				mainActivity.closeDrawer();
				return true;
			}	
			else if (i.key.equals("filter")) {
				Intent intent2 = new Intent(mainActivity.context, MainFragmentActivity.class);
				// For filter, type 1 selects fragment 1; any other type selects 15.
				intent2.putExtra("fragment", i.type == 1 ? 1 : 15);
				intent2.putExtra("uid", Account.user_id);
				
				intent2.putExtra("search", true);
				mainActivity.startActivity(intent2);
				mainActivity.closeDrawer();
				return true;
			}
		}
		
		// Reached for null items, unknown keys, and keys that only set extras.
		mainActivity.startActivity(intent);
		
		mainActivity.closeDrawer();
		return true;
	}
}
