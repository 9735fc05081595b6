package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.User;

/**
 * Reloads Session2.friends off the UI thread and installs a fresh adapter on success. A failure
 * shows a connection toast.
 */
class LoadFriendsTask2 extends AsyncTask<Void, Void, Void> {
	final FriendsFragment2 fragment;
	boolean success = true;
	com.perm.kate.api.v response;

	LoadFriendsTask2(FriendsFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			response = fragment.api.e();
			Session2.friends = fragment.api.a(response.b, null, null, null, null, null);
		} catch (Exception e) {
			success = false;
			Utils.log("ne mogu poluchit " + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		try {
			if (success) {
				// Copies b_3 by index, so both lists must hold the same users in the same order.
				for(int i = 0; i < Session2.friends.size(); i++) {
					((User) Session2.friends.get(i)).b_3 = ((User) response.a.get(i)).b_3;
				}
				fragment.adapter = new UserListAdapter(fragment.getActivity(), Session2.friends, false);
				Session2.friendsLoaded = true;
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
