/*
 * Loads the first page of messages matching fragment.query and shows them in a new
 * VkDialogsAdapter. The background step searches messages, collects their sender uids, records the
 * count in fragment.page and fetches those users' profiles into fragment.dialogs. onPostExecute
 * copies each matching user's names, photo and online status onto the messages. The list is
 * swapped for a progress bar while loading; on failure a connection toast appears and the adapter
 * is left as it was.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;

class LoadDialogsTask2 extends AsyncTask<Void, Void, Void> {
	boolean success = true;

	ArrayList dialogs = new ArrayList();

	final DialogsFragment2 fragment;
	
	LoadDialogsTask2(DialogsFragment2 fragment) {
		this.fragment = fragment;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.dialogsList.setVisibility(View.GONE);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... none) {
		try {
			// Always starts at offset 0 and asks for up to 1000 results.
			dialogs = fragment.api.searchMessages(fragment.query, 0, 1000);

			ArrayList userIds = new ArrayList();
			for (int i = 0; i < dialogs.size(); i++) {
				userIds.add(((com.perm.kate.api.Message) dialogs.get(i)).uid);
			}
			
			// fragment.page holds the number of rows fetched, so LoadMoreDialogsTask2 starts its
			// search after them; 20 results here make the next search start at 20.
			fragment.page = dialogs.size();

			fragment.dialogs = fragment.api.getProfiles(userIds, null, null, null, null, null);
		} catch (Exception ex) {
			success = false;
			helper.WriteDebug("can't get dialogs. " + ex.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (success) {
				for (int i = 0; i < dialogs.size(); i++) {
					// The inner loop stops at the first user with the same uid; a message with no
					// matching user keeps its name, photo and online fields unchanged.
					for (int j = 0; j < fragment.dialogs.size(); j++) {
						if (((com.perm.kate.api.Message) dialogs.get(i)).uid == ((User) fragment.dialogs.get(j)).uid) {
							((com.perm.kate.api.Message) dialogs.get(i)).first_name = ((User) fragment.dialogs.get(j)).first_name;
							((com.perm.kate.api.Message) dialogs.get(i)).last_name = ((User) fragment.dialogs.get(j)).last_name;
							((com.perm.kate.api.Message) dialogs.get(i)).user_photo = ((User) fragment.dialogs.get(j)).photo_100;
							((com.perm.kate.api.Message) dialogs.get(i)).online = ((User) fragment.dialogs.get(j)).online;
							break;
						}
					}
				}
				// A fresh adapter replaces any earlier one, which discards rows that
				// LoadMoreDialogsTask2 had appended.
				fragment.adapter = new VkDialogsAdapter(fragment.getActivity(),
						dialogs, false);
				fragment.dialogsList.setAdapter(fragment.adapter);
			} else {
				Toast.makeText(fragment.getActivity(),
						R.string.checkyourconnection, Toast.LENGTH_SHORT)
						.show();
			}

			fragment.progressBar.setVisibility(View.GONE);
			fragment.dialogsList.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
		}
	}
};
