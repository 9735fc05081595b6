/*
 * Sends a friend request for fragment.ownerId in the background and reports the result on the UI
 * thread. sendFriendRequest stores the result code of vkApi.addFriend in fragment.userIdBox, which
 * showFriendRequestResult reads to pick a toast before it hides both acceptButton and addButton.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class FriendRequestTask3 extends AsyncTask<Void, Void, Void> {

		/**
		 * Starts true and is cleared only when addFriend throws; userIdBox then keeps whatever
		 * value it held before.
		 */
		boolean success = true;

		FriendRequestTask3(ProfileFragment fragment) {
			this.fragment = fragment;
		}

		final ProfileFragment fragment;

		@Override
		protected Void doInBackground(Void... params) {
			return sendFriendRequest(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showFriendRequestResult(result);
		}

		protected Void sendFriendRequest(Void... unused) {

			
			try {
				fragment.userIdBox = fragment.vkApi.addFriend(fragment.ownerId,
						fragment.accessToken, null, null);


			} catch (Exception ex) {
				success = false;
				helper.WriteError("Can't send friend request. " + ex.getMessage());
			}

			return null;
		}

		protected void showFriendRequestResult(Void unused) {
			super.onPostExecute(unused);
			// Returns early if the fragment is detached, since every toast below needs its
			// activity.
			if (fragment.getActivity() == null)
				return;
			try {

				if (fragment.userIdBox == 1) {
					Toast.makeText(fragment.getActivity(), R.string.requestsentok,
							Toast.LENGTH_SHORT).show();
				}
				// Code 1 shows request sent, and code 2 shows request accepted and reveals
				// removeFriendMenu when it exists; any other code shows no success toast.
				if (fragment.userIdBox == 2) {
					Toast.makeText(fragment.getActivity(),
							R.string.requestacceptedok, Toast.LENGTH_SHORT).show();
					if (fragment.removeFriendMenu != null)
						fragment.removeFriendMenu.setVisible(true);
				}
				if (!success)
					Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong,
							Toast.LENGTH_SHORT).show();

				fragment.acceptButton.setVisibility(View.GONE);
				fragment.addButton.setVisibility(View.GONE);
			} catch (Exception ex) {
				helper.WriteError("Can't show friend request result. " + ex.getMessage());
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
