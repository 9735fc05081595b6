package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs one wall page load: fetches in the background, then copies fields from the users and groups lists
 * onto each entry of wallMessages and appends the entries to wallAdapter.
 */
class WallLoadTask4 extends AsyncTask<Void, Void, Void> {
		ArrayList<Long> items = new ArrayList<Long>();
		boolean success = true;

		WallLoadTask4(ProfileFragment fragment) {
			this.fragment = fragment;
		}

		final ProfileFragment fragment;

		@Override
		protected Void doInBackground(Void... params) {
			return loadWall(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			applyWallMessages(result);
		}

		protected Void loadWall(Void... unused) {

			
			try {
				// Asks for 15 items from wallOffset. The offset advances by the count actually
				// returned, so a short page of 7 moves the next request by 7, not 15.
				fragment.apiWrapper = fragment.vkApi.getWallMessages(fragment.ownerId, 15,  fragment.wallOffset, fragment.filterType);
				fragment.wallOffset += fragment.apiWrapper.wallMessages.size();

			} catch (Exception ex) {
				success = false;
				helper.WriteError("Can't get wall messages. " + ex.getMessage());
			}

			return null;
		}

		protected void applyWallMessages(Void unused) {
			super.onPostExecute(unused);
			try {
				if (success) {

					fragment.totalCount = fragment.apiWrapper.totalMessagesCount;

				// isGroup decides the source list for each entry. When isGroup is false, fields come from users;
				// when isGroup is true, they come from groups.
				for (int i = 0; i < fragment.apiWrapper.wallMessages.size(); i++) {
					// negative author ids belong to communities
					if (fragment.apiWrapper.wallMessages.get(i).from_id < 0)
						fragment.apiWrapper.wallMessages.get(i).isGroup = true;

					// Every users entry is checked with no break, so if several match, the last one
					// wins.
					for (int j = 0; j < fragment.apiWrapper.users.size(); j++) {

						if (!fragment.apiWrapper.wallMessages.get(i).isGroup
								&& fragment.apiWrapper.wallMessages.get(i).from_id == fragment.apiWrapper.users
										.get(j).uid) {
							fragment.apiWrapper.wallMessages.get(i).first_name = fragment.apiWrapper.users
									.get(j).first_name;
							fragment.apiWrapper.wallMessages.get(i).last_name = fragment.apiWrapper.users
									.get(j).last_name;
							fragment.apiWrapper.wallMessages.get(i).photo_medium_rec = fragment.apiWrapper.users
									.get(j).photo_200;
							fragment.apiWrapper.wallMessages.get(i).mainUserOnline = fragment.apiWrapper.users
									.get(j).online;
							
						}
						// copy_owner_id is matched by sign: positive values against users, negative against groups.
						// Zero matches neither.
						if (fragment.apiWrapper.wallMessages.get(i).copy_owner_id > 0
								&& fragment.apiWrapper.wallMessages.get(i).copy_owner_id == fragment.apiWrapper.users
										.get(j).uid) {
							fragment.apiWrapper.wallMessages.get(i).copy_owner_name = fragment.apiWrapper.users
									.get(j).first_name
									+ " "
									+ fragment.apiWrapper.users.get(j).last_name;
							fragment.apiWrapper.wallMessages.get(i).copy_photo = fragment.apiWrapper.users
									.get(j).photo_200;
						}

					}
					for (int j = 0; j < fragment.apiWrapper.groups.size(); j++) {

						// groups entries are matched by negating their gid. A post value of -5 matches
						// the groups entry whose gid is 5.
						if (fragment.apiWrapper.wallMessages.get(i).isGroup
								&& fragment.apiWrapper.wallMessages.get(i).from_id == fragment.apiWrapper.groups
										.get(j).gid * -1) {
							fragment.apiWrapper.wallMessages.get(i).first_name = fragment.apiWrapper.groups
									.get(j).name;
							fragment.apiWrapper.wallMessages.get(i).photo_medium_rec = fragment.apiWrapper.groups
									.get(j).photo;

						}
						if (fragment.apiWrapper.wallMessages.get(i).copy_owner_id < 0
								&& fragment.apiWrapper.wallMessages.get(i).copy_owner_id == fragment.apiWrapper.groups
										.get(j).gid * -1) {
							fragment.apiWrapper.wallMessages.get(i).group_name = fragment.apiWrapper.groups
									.get(j).name;
							fragment.apiWrapper.wallMessages.get(i).copy_photo = fragment.apiWrapper.groups
									.get(j).photo;
						}

					}

				}

					// Entries are appended only on success. On failure the adapter is left as it
					// was.
					for (int i = 0; i < fragment.apiWrapper.wallMessages.size(); i++) {
						fragment.wallAdapter.add(fragment.apiWrapper.wallMessages.get(i));
					}
				}
				// Cleared on both outcomes so a later page can still be requested.
				fragment.loadingInProgress = false;
				fragment.footerProgressBar.setVisibility(View.GONE);

			} catch (Exception ex) {
				helper.WriteError("Can't set wall messages. " + ex.getMessage());
			}

		}
		

		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background work starts. It is cleared in
			// applyWallMessages.
			fragment.loadingInProgress = true;
			fragment.footerProgressBar.setVisibility(View.VISIBLE);
		}
	}
