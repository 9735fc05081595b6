/*
 * Handles taps on side-menu entries. The item comes from position minus one, so the list has one
 * row ahead of the adapter's items. Most keys put a fragmentCode extra on a MainActivity intent
 * with CLEAR_TOP and record that code in Session2.lastFragmentCode; the other keys start their own
 * screen or action and return early.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class NavigationItemClickListener implements AdapterView.OnItemClickListener {


	final ProfileActivity activity;
	NavigationItemClickListener(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping position 0 asks the adapter for item -1; what comes back depends on the adapter.
		SidemenuItem si=(SidemenuItem) activity.sideMenuAdapter.getItem(position-1);

		Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
		// A null item, or a key not listed below, falls to the default path without a fragmentCode
		// extra, so lastFragmentCode becomes -1.
		if(si!=null){
		if(si.key.equals("friends")){
			intent.putExtra("fragmentCode",1);
		}else if(si.key.equals("photos")){
			intent.putExtra("fragmentCode",18);
		}else if(si.key.equals("videos")){
			intent.putExtra("fragmentCode",11);
		}else if(si.key.equals("music")){
			// The music code is the current audio mode, so the screen opened depends on Account
			// state at tap time.
			intent.putExtra("fragmentCode",Account.mCurrentAudiosMode);
		}else if(si.key.equals("messages")){
			intent.putExtra("fragmentCode",6);
		}else if(si.key.equals("newsFeed")){
			intent.putExtra("fragmentCode",9);
		}else if(si.key.equals("feedback")){
			intent.putExtra("fragmentCode",22);
		}else if(si.key.equals("groups")){
			intent.putExtra("fragmentCode",15);
		}else if(si.key.equals("bookmarks")){
			intent.putExtra("fragmentCode",24);
		}else if(si.key.equals("documents")){
			intent.putExtra("fragmentCode",8);
		}else if (si.key.equals("search")){
			// Search and catalog open MainFragmentActivity directly and close the drawer; the
			// other early-return branches leave the drawer open.
			Intent global_search_intent=new Intent(activity.context, MainFragmentActivity.class);
			global_search_intent.putExtra("fragment", 10);
			activity.startActivity(global_search_intent);
			activity.drawerLayout.closeDrawer(activity.leftLayout);
			return;
		}else if (si.key.equals("catalog")){
			Intent global_search_intent=new Intent(activity.context, MainFragmentActivity.class);
			global_search_intent.putExtra("fragment", 52);
			activity.startActivity(global_search_intent);
			activity.drawerLayout.closeDrawer(activity.leftLayout);
			return;
		}else if (si.key.equals("lastfm")){
			Utils.openLastFm();
			return;
		}else if (si.key.equals("birthday")){
			Intent profileIntent = new Intent(activity.context, ProfileActivity.class);
			// Birthday and upcoming_event items carry their id in the type field, while user and
			// group_s use userId.
			profileIntent.putExtra("uid", si.type);
			activity.startActivity(profileIntent);
			return;
		} else if (si.key.equals("divider")) {
			// Divider rows do nothing when tapped.
			return;
		} else if (si.key.equals("upcoming_event")) {
			helper.launchGroupActivity(Lounge.context, si.type);
			return;
		} else if (si.key.equals("settings")) {
			Intent settingsIntent = new Intent(activity.context, Preferences.class);
			activity.startActivity(settingsIntent);
			return;
		} else if (si.key.equals("user")) {
			helper.launchProfileActivity(Lounge.context, si.userId);
			return;
		} else if (si.key.equals("group_s")) {
			helper.launchGroupActivity(Lounge.context, si.userId);
			return;
		}  else if (si.key.equals("filter")) {
			Intent filterIntent = new Intent(activity.context, MainFragmentActivity.class);
			// Filter type 1 opens fragment 1 and any other type fragment 15, each in search mode
			// for the signed-in user.
			filterIntent.putExtra("fragment", si.type == 1L ? 1
					: 15);
			filterIntent.putExtra("uid", Account.user_id);
			filterIntent.putExtra("search", true);
			activity.startActivity(filterIntent);
			return;
		}
		}
		// Read back from the intent so the stored code matches what MainActivity receives, or -1
		// when none was set.
		Session2.lastFragmentCode=intent.getIntExtra("fragmentCode", -1);
		// If MainActivity is already in the task, the activities above it are finished rather than
		// a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
	
}
