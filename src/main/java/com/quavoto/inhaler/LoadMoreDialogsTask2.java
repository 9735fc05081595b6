package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.perm.kate.api.User;

import java.util.ArrayList;

/**
 * Fetches the next batch starting at fragment.page, copies the matching user fields into each row,
 * and appends the rows to the existing adapter.
 */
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
			dialogs = fragment.api.a(fragment.query, fragment.page, 1000);

			ArrayList userIds = new ArrayList();
			for (int i = 0; i < dialogs.size(); i++) {
				userIds.add(((com.perm.kate.api.ai) dialogs.get(i)).b_3);
			}
			// fragment.page counts rows loaded so far; e.g. after 20 and then 15 rows it is 35. It
			// is advanced before the user lookup, so a failed lookup still moves past this batch
			// even though nothing is appended.
			fragment.page += dialogs.size();
			users = fragment.api.a(userIds, null, null, null, null, null);
		} catch (Exception ex) {
			success = false;
			Utils.log("can't get dialogs. " + ex.getMessage());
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
						// Nested scan where the first matching user wins; rows with no match keep
						// their fields unchanged.
						if (((com.perm.kate.api.ai) dialogs.get(i)).b_3 == ((User) users.get(j)).a) {
							((com.perm.kate.api.ai) dialogs.get(i)).o = ((User) users.get(j)).c;
							((com.perm.kate.api.ai) dialogs.get(i)).p = ((User) users.get(j)).d;
							((com.perm.kate.api.ai) dialogs.get(i)).m = ((User) users.get(j)).j;
							((com.perm.kate.api.ai) dialogs.get(i)).i = ((User) users.get(j)).g;
							break;
						}
					}
				}
				fragment.adapter.addAll(dialogs);
				fragment.adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(fragment.getActivity(),
						R.string.checkyourconnection, Toast.LENGTH_SHORT)
						.show();
			}

			// This runs on success and on failure, so the button always comes back.
			fragment.loadMoreButton.setVisibility(View.VISIBLE);
			fragment.loadMoreProgress.setVisibility(View.GONE);
		} catch (Exception ex) {
		}
	}
};
