/*
 * Fetches the next batch of messages for fragment.query, starting at fragment.page, and appends
 * them to the existing fragment.adapter. Profiles are fetched into this task's own users list, and
 * only the load-more button is swapped for a spinner while it runs. It relies on LoadDialogsTask2
 * having set fragment.adapter and fragment.page first.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;

class LoadMoreDialogsTask2 extends AsyncTask<Void, Void, Void> {
	boolean success = true;

	ArrayList dialogs = new ArrayList();
	ArrayList users = new ArrayList();

	final DialogsFragment2 fragment;
	
	LoadMoreDialogsTask2(DialogsFragment2 fragment) {
		this.fragment = fragment;
	}
	
	protected void onPreExecute() {
		super.onPreExecute();
		fragment.loadMoreButton.setVisibility(View.GONE);
		fragment.loadMoreProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected Void doInBackground(Void... none) {
		try {
			// fragment.page is the offset of the first row not loaded yet, and up to 1000 rows are
			// asked for.
			dialogs = fragment.api.searchMessages(fragment.query, fragment.page, 1000);

			ArrayList userIds = new ArrayList();
			for (int i = 0; i < dialogs.size(); i++) {
				userIds.add(((com.perm.kate.api.Message) dialogs.get(i)).uid);
			}
			users = fragment.api.getProfiles(userIds, null, null, null, null, null);
			// fragment.page counts rows loaded so far; e.g. after 20 and then 15 rows it is 35. It
			// is advanced after the user lookup, so a failed lookup fetches this batch again.
			fragment.page += dialogs.size();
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
					for (int j = 0; j < users.size(); j++) {
						// The same uid match as in the first load: the first user with that uid
						// supplies the names, photo and online status.
						if (((com.perm.kate.api.Message) dialogs.get(i)).uid == ((User) users.get(j)).uid) {
							((com.perm.kate.api.Message) dialogs.get(i)).first_name = ((User) users.get(j)).first_name;
							((com.perm.kate.api.Message) dialogs.get(i)).last_name = ((User) users.get(j)).last_name;
							((com.perm.kate.api.Message) dialogs.get(i)).user_photo = ((User) users.get(j)).photo_100;
							((com.perm.kate.api.Message) dialogs.get(i)).online = ((User) users.get(j)).online;
							break;
						}
					}
				}
				// Rows are appended, so earlier rows keep their positions.
				fragment.adapter.addAll(dialogs);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(fragment.getActivity(),
						R.string.checkyourconnection, Toast.LENGTH_SHORT)
						.show();
			}

			// The button comes back after both success and failure, so the user can try again.
			fragment.loadMoreButton.setVisibility(View.VISIBLE);
			fragment.loadMoreProgress.setVisibility(View.GONE);
		} catch (Exception ex) {
		}
	}
};
