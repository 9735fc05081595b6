/*
 * Fetches the next page of up to 300 friends of the viewed uid on a background thread, starting at
 * the parent's loadedCount. It then appends them to the all-friends and online pages and, for
 * another profile, to the mutual page. The page travels through the shared AppState.loadedFriends
 * field. Each finished run leaves a fresh task on the parent, because an AsyncTask instance can
 * run only once.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class LoadFriendsTask extends AsyncTask<Void, Void, Void> {

	final FriendsTabsFragment fragment;
	
	boolean success = true;

	LoadFriendsTask(FriendsTabsFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	protected Void loadInBackground(Void... params) {
		if (!fragment.isLoading) {
			fragment.isLoading = true;

			try {
				AppState.loadedFriends = fragment.api.getFriends(fragment.uid, null, fragment.loadedCount, 300,
						null, null, null);
				// The offset advances only after a successful call; for example, 300 already
				// loaded plus a page of 120 gives 420.
				fragment.loadedCount += AppState.loadedFriends.size();
			} catch (Exception ex) {
				success = false;
				helper.WriteDebug("ne mogu poluchit " + ex.getMessage());
			}
		}
		return null;
	}

	protected void showResult(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				FriendsGridFragment grid = ((FriendsGridFragment) fragment.pagerAdapter.getItem((0)));
				OnlineFriendsFragment online = ((OnlineFriendsFragment) fragment.pagerAdapter.getItem((1)));
				grid.addFriends(AppState.loadedFriends);
				online.addOnlineUsers(AppState.loadedFriends);
				fragment.isLoading = false;
				if (!fragment.isMyProfile)
					((SearchResultsFragment) fragment.pagerAdapter.getItem((2))).addMatches(Account.vkFriends, AppState.loadedFriends);
			} else {
				fragment.isLoading = false;
				Toast.makeText(fragment.getActivity(), R.string.checkyourconnection,
						Toast.LENGTH_SHORT).show();
			}

			// Runs after both branches, so the next loadNextPage call finds a PENDING task; an
			// exception above skips it.
			fragment.loadTask = new LoadFriendsTask(fragment);
		} catch (Exception ex) {}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
}
