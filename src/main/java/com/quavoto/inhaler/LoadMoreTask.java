/*
 * Fetches the next page of a group's banned users and appends it to the blacklist adapter.
 * onPreExecute swaps the load more button for a progress view. The background step claims the
 * shared busy flag, requests pageSize entries from offset, and fills each entry's ban_admin_name
 * from a second profile request. It then advances offset. onPostExecute adds the entries or shows
 * a toast on failure, then restores the button and releases busy. InitialLoadTask shares busy and
 * offset, and a load that finds busy already set fetches nothing.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;

class LoadMoreTask extends AsyncTask<Void, Void, Void> {
	final BlacklistFragment fragment;
	ArrayList<User> loadedUsers;
	boolean success = true;
	/**
	 * Set when busy was already held. In that case this task neither adds entries nor releases
	 * busy.
	 */
	boolean skipped;


	LoadMoreTask(final BlacklistFragment fragment) {
		this.fragment = fragment;
	}
		@Override
			protected void onPreExecute() {
				super.onPreExecute();
				fragment.loadMoreButton.setVisibility(View.GONE);
				fragment.loadMoreProgress.setVisibility(View.VISIBLE);
			}
			
		private Void loadMore(final Void... params) {
			if (fragment.busy) {
				skipped = true;
				return null;
			}
			fragment.busy = true;
			try {
				loadedUsers = fragment.api.getGroupBannedUsers(fragment.groupId, fragment.pageSize, fragment.offset, null, null);

				ArrayList<Long> uids = new ArrayList<Long>();
				for (int i = 0; i < loadedUsers.size(); i++)
					uids.add(loadedUsers.get(i).ban_admin);
			
				ArrayList<User> users = fragment.api.getProfiles(uids, null, "first_name,last_name", null, null, null);
				
				// Fill in the display name of each entry from the fetched profiles
				for (int i = 0; i < loadedUsers.size(); i++)
					for (int j = 0; j < users.size(); j++)
						if (loadedUsers.get(i).ban_admin == users.get(j).uid) loadedUsers.get(i).ban_admin_name = users.get(j).first_name + " " + users.get(j).last_name;
				
				// Example: with offset 40 and 20 entries returned, offset becomes 60 for the next
				// click. An empty page leaves offset unchanged.
				fragment.offset = fragment.offset + loadedUsers.size();
			} catch (Exception e) {
				success = false;
				helper.WriteDebug(e.getMessage());
			}
			return null;
		}
		
		protected void showMore(final Void result) {
			super.onPostExecute(result);
			try {
				if (skipped) {
					// Another load held busy, so nothing was fetched here.
				} else if (success) {
					// Entries are dropped while the fragment has no adapter.
					for (int i=0; i < loadedUsers.size(); i++)
						if (fragment.adapter != null)
							fragment.adapter.add(loadedUsers.get(i));
				} else {
					Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
				}
				// The button is restored after every outcome, and busy only when this task held it.
				// An exception earlier in this block skips them silently.
				fragment.loadMoreButton.setVisibility(View.VISIBLE);
				fragment.loadMoreProgress.setVisibility(View.GONE);
				if (!skipped)
					fragment.busy = false;
			} catch (Exception ex) {
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return loadMore(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showMore(result);
		}		
}
