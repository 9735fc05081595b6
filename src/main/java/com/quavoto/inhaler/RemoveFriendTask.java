/*
 * Deletes the adapter's selected friend. onPreExecute captures the user on the UI thread and, for
 * outgoing lists, drops the row at once. doInBackground then calls deleteFriend. When the result
 * is 2, onPostExecute updates the shared friend list and count, refreshes the adapter and lets the
 * host fragment check for emptiness; a failure shows a connection toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class RemoveFriendTask extends AsyncTask<Void, Void, Void> {
	final UserListAdapter owner;
	boolean success = true;
	long result;
	Object user;
	long uid;

	RemoveFriendTask(UserListAdapter owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		try {
			result = owner.api.deleteFriend(uid);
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
				// Only the non-outgoing case touches the shared Account friend list and count.
				if (result == 2 && !owner.outgoing) {
					Account.vkFriends.remove(user);
					Account.friendsCount--;

					owner.notifyDataSetChanged();
					
					if ((owner.host != null) && (owner.host instanceof FriendsFragment2)) {
						FriendsFragment2 parent = (FriendsFragment2) owner.host;
						parent.notifyParentIfEmpty();
					}
				}
			} else {
				Toast toast = Toast.makeText(owner.activity, R.string.checkyourconnection, Toast.LENGTH_SHORT);
				toast.show();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Taken here, so a later selection does not change which user this task removes.
		user = owner.selectedUser;
		uid = owner.selectedUser.uid;
		if (owner.outgoing) {
			owner.users.remove(user);
			owner.notifyDataSetChanged();
		}
	}
}
