package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Loads the first page (offset 0) of entries and their names, then replaces the list adapter.
 */
class InitialLoadTask extends AsyncTask<Void, Void, Void> {
	final BlacklistFragment fragment;
	boolean success = true;
	String error;
	boolean ownsBusy;
	InitialLoadTask(BlacklistFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
		protected void onPreExecute() {
			super.onPreExecute();
				fragment.listView.setVisibility(View.GONE);
				fragment.progressBar.setVisibility(View.VISIBLE);
		}
		
		private Void loadFriends(Void...params) {
			// The busy flag is shared with LoadMoreTask. If it is already set, nothing is fetched,
			// and showResult only restores the views, leaving the adapter and busy to the other load.
			if (fragment.busy)
				return null;
			fragment.busy = true;
			ownsBusy = true;
			try {
					fragment.users = fragment.api.getGroupBannedUsers(fragment.groupId, fragment.pageSize, 0, null, null);
					
					ArrayList<Long> uids = new ArrayList<Long>();
					for (int i = 0; i < fragment.users.size(); i++)
						uids.add(fragment.users.get(i).ban_admin);
				
					// A second request fetches first and last names for the ids collected from
					// each entry's ban_admin field.
					ArrayList<User> users = fragment.api.getProfiles(uids, null, "first_name,last_name", null, null, null);
					
					// Fill in the display name of each entry from the fetched profiles
					for (int i = 0; i < fragment.users.size(); i++)
						for (int j = 0; j < users.size(); j++)
							if (fragment.users.get(i).ban_admin == users.get(j).uid) fragment.users.get(i).ban_admin_name = users.get(j).first_name + " " + users.get(j).last_name;
					
					// The next page starts after what was loaded, e.g. 20 entries loaded gives
					// offset 20.
					fragment.offset = fragment.users.size();
			} catch (Exception e) {
				// On failure the old list stays on screen, and showResult shows a toast instead of
				// building an adapter.
				success = false;
				helper.WriteDebug(e.getMessage());
				error = e.toString();
			}
			return null;
		}		
		
		protected void showResult(Void result) {
			super.onPostExecute(result);
			try {
				fragment.listView.setVisibility(View.VISIBLE);
				fragment.progressBar.setVisibility(View.GONE);
				fragment.swipeLayout.setRefreshing(false);
				// busy is cleared on the UI thread after either outcome, so the next load can
				// start.
				if (!ownsBusy)
					return;
				fragment.busy = false;
				if (success) {
					fragment.adapter = new BanListAdapter(fragment.getActivity(), fragment.users, fragment.groupId);
					fragment.adapter.setFragment(fragment.rootFragment);
					fragment.listView.setAdapter(fragment.adapter);
				} else {
					Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				error = ex.toString();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			return loadFriends(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showResult(result);
		}
}
