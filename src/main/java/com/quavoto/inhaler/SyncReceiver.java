/*
 * Receives the app's sync broadcasts for one's own friends screen and redraws both friend pages.
 * It copies their adapter sizes into the tab counts, then refreshes the tab strip titles.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;

class SyncReceiver extends BroadcastReceiver {
	
	final FriendsTabsFragment fragment;

	SyncReceiver(FriendsTabsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
			int task = intent.getIntExtra("task", 0);
			int status = intent.getIntExtra("status", 0);
			String result = intent.getStringExtra("result");
			try {
				// A malformed result logs a JSONException, and the refresh below still runs.
				new JSONArray(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				  
                // The stored counts feed buildTitle only for another profile, since for one's own
                // it reads the account lists; errors from unset pages are ignored.
                if (fragment.friendsFragment.adapter != null) {
                    fragment.friendsFragment.adapter.notifyDataSetChanged();
                    fragment.allFriendsCount = fragment.friendsFragment.adapter.getCount();
                }
                if (fragment.onlineFriendsFragment.adapter != null) {
                    fragment.onlineFriendsFragment.adapter.notifyDataSetChanged();
                    fragment.onlineFriendsCount = fragment.onlineFriendsFragment.adapter.getCount();
                }
                fragment.tabStrip.notifyDataSetChanged();
            } catch (Exception ex) {}
			
			// Only the start status of one task code is handled, and only with a debug log.
			if (status == Const.STATUS_START) {
				switch (task) {
				case Const.TASK1_CODE:
					helper.WriteDebug("XYI startes");
					break;
				
				}
			}
		}

}
