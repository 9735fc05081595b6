/*
 * Handles taps on the drawer list: the tapped row's SidemenuItem key selects either a fragment
 * code for the main screen or a direct action such as starting another activity or opening a
 * profile or group. Fragment codes go into a Bundle, the menu fades out, and a
 * DrawerNavigationRunnable holding the bundle is stored in activity.pendingDrawerAction while the
 * drawer closes. Keys that act directly close the drawer themselves and skip that path.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;

class DrawerItemClickListener3 implements AdapterView.OnItemClickListener {
	final MainActivity activity;

	DrawerItemClickListener3(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView arg0, View view, final int position, long id) {
		// Position 0 is ignored, and adapter items are offset by one: position 3 reads item 2.
		if (position > 0) {
			SidemenuItem item = (SidemenuItem) activity.sideMenuAdapter.getItem(position - 1);
			final Bundle bundle = new Bundle();
			// Stays true unless a key handles the tap itself; an unknown key or a null item leaves
			// the bundle empty yet still takes the fragment path.
			boolean fragment_open = true;

			if (item!=null) {
				if (item.key.equals("friends")) {
					bundle.putInt("fragmentCode", 1);
				} else if (item.key.equals("photos")) {
					bundle.putInt("fragmentCode", 18);
				} else if (item.key.equals("videos")) {
					bundle.putInt("fragmentCode", 11);
				} else if (item.key.equals("music")) {
					// The music code comes from Account instead of a constant.
					bundle.putInt("fragmentCode", Account.mCurrentAudiosMode);
				} else if (item.key.equals("messages")) {
					bundle.putInt("fragmentCode", 6);
				} else if (item.key.equals("newsFeed")) {
					bundle.putInt("fragmentCode", 9);
				} else if (item.key.equals("feedback")) {
					bundle.putInt("fragmentCode", 22);
				} else if (item.key.equals("groups")) {
					bundle.putInt("fragmentCode", 15);
				} else if (item.key.equals("bookmarks")) {
					bundle.putInt("fragmentCode", 24);
				} else if (item.key.equals("documents")) {
					bundle.putInt("fragmentCode", 8);
				} else if (item.key.equals("search")) {
					fragment_open = false;
					Intent intent = new Intent(activity.context, MainFragmentActivity.class);
					intent.putExtra("fragment", 10);
					activity.startActivity(intent);
					activity.applyTransition(activity.transitionAnim);
					activity.closeDrawer();
				} else if (item.key.equals("catalog")) {
					fragment_open = false;
					Intent intent = new Intent(activity.context, MainFragmentActivity.class);
					intent.putExtra("fragment", 52);
					activity.startActivity(intent);
					activity.applyTransition(activity.transitionAnim);
					activity.closeDrawer();
				} else if (item.key.equals("settings")) {
					fragment_open = false;
					Intent intent = new Intent(activity.context, Preferences.class);
					activity.startActivity(intent);
					activity.applyTransition(activity.transitionAnim);
					activity.closeDrawer();
				} else if (item.key.equals("lastfm")) {
					fragment_open = false;
					Utils.openLastfm();
					activity.applyTransition(activity.transitionAnim);
					activity.closeDrawer();
				} else if (item.key.equals("birthday")) {
					fragment_open = false;
					// Birthday and upcoming_event items carry their id in item.type, while user
					// and group_s items use item.userId.
					helper.launchProfileActivity(Lounge.context, item.type);
					activity.closeDrawer();
				} else if (item.key.equals("divider")) {
					// Dividers do nothing: returning here skips the fade and the drawer close.
					return;
				} else if (item.key.equals("upcoming_event")) {
					fragment_open = false;
					helper.launchGroupActivity(Lounge.context, item.type);
					activity.closeDrawer();
				} else if (item.key.equals("user")) {
					fragment_open = false;
					helper.launchProfileActivity(Lounge.context, item.userId);
					activity.applyTransition(activity.transitionAnim);
					activity.closeDrawer();
				} else if (item.key.equals("group_s")) {
					fragment_open = false;
					helper.launchGroupActivity(Lounge.context, item.userId);
					activity.applyTransition(activity.transitionAnim);
					activity.closeDrawer();
				}  else if (item.key.equals("filter")) {
					fragment_open = false;
					Intent intent = new Intent(activity.context, MainFragmentActivity.class);
		            // Filter items open fragment 1 when item.type is 1 and 15 otherwise, with
		            // search set and uid Account.user_id.
		            intent.putExtra("fragment", item.type==1?1:15);
		            intent.putExtra("uid", Account.user_id);
		            intent.putExtra("search", true);
		            activity.startActivity(intent);
		            activity.applyTransition(activity.transitionAnim);
					activity.closeDrawer();
				}
			}
			if (fragment_open) {
				// The menu fades over 150 ms and is then hidden; the Runnable below is only
				// stored, and this method does not run it.
				AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
				animation1.setDuration(150);
				activity.sideMenuView.startAnimation(animation1);
				activity.sideMenuView.setVisibility(View.INVISIBLE);

				activity.pendingDrawerAction = new DrawerNavigationRunnable(this, bundle);
				activity.drawerLayout.closeDrawer(activity.sideMenuContainer);
			}

		}

	}
}
