package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.User;

/**
 * Reloads Account.vkFriends off the UI thread and installs a fresh adapter on success. A failure
 * shows a connection toast.
 */
class LoadFriendsTask2 extends AsyncTask<Void, Void, Void> {
	final FriendsFragment2 fragment;
	boolean success = true;
	com.perm.kate.api.FriendsReqObj response;

	LoadFriendsTask2(FriendsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			response = fragment.api.getRequestsFriends();
			Account.vkFriends = fragment.api.getProfiles(response.uids, null, null, null, null, null);
		} catch (Exception e) {
			success = false;
			helper.WriteDebug("ne mogu poluchit " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		try {
			if (success) {
				// Copies message by index, so both lists must hold the same users in the same order.
				for(int i = 0; i < Account.vkFriends.size(); i++) {
					Account.vkFriends.get(i).message = response.users.get(i).message;
				}
				fragment.adapter = new UserListAdapter(fragment.getActivity(), Account.vkFriends, false);
				Account.friendsRefreshed = true;
				// onCreateView sets rootFragment to the fragment itself.
				fragment.adapter.host = fragment.rootFragment;
				fragment.listView.setAdapter(fragment.adapter);
			} else {
				Toast toast = Toast.makeText(fragment.getActivity(), R.string.checkyourconnection, Toast.LENGTH_SHORT);
				toast.show();
			}
			fragment.swipeLayout.setRefreshing(false);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.swipeLayout.setRefreshing(true);
	}
}
