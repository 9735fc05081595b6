package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

	/**
	 * Calls vkApi.deleteFriend with ownerId in the background. On success it shows the removed toast and
	 * shows addButton again; on failure it asks the user to check the connection.
	 */
	class UserStatusTask extends AsyncTask<Void, Void, Void> {
		boolean success = true;

		UserStatusTask(ProfileFragment fragment) {
			this.fragment = fragment;
		}

		final ProfileFragment fragment;

		@Override
		protected Void doInBackground(Void... params) {
			return removeUserFromFriends(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			showRemoveResult(result);
		}

		protected Void removeUserFromFriends(Void... unused) {
			try {
				fragment.vkApi.deleteFriend(fragment.ownerId);
			} catch (Exception ex) {
				success = false;
				helper.WriteError("Can't get user status. " + ex.getMessage());
			}

			return null;
		}

		protected void showRemoveResult(Void unused) {
			super.onPostExecute(unused);
			
			// success stays true unless deleteFriend throws.
			if (success) {

				try {
					Toast.makeText(fragment.getActivity(), R.string.userremoved,
							Toast.LENGTH_SHORT).show();
					
					fragment.addButton.setVisibility(View.VISIBLE);
					fragment.getResources().getStringArray(
							R.array.vk_profile_header_menu_list_short);
				} catch (Exception ex) {
					helper.WriteError("Can't remove user from friends. " + ex.getMessage());
				}
			} else {

				Toast.makeText(fragment.getActivity(), R.string.checkyourconnection,
						Toast.LENGTH_SHORT).show();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}
	}
