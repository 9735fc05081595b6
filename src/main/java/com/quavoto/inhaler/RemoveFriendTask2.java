/*
 * Removes adapter.removeUserId from the group chat in the background through vkApi. On the UI
 * thread it then drops the matching row from adapter.users and refreshes the list, or shows a
 * short error toast. doInBackground and onPostExecute only forward to removeFriend and showResult,
 * which share the removed flag. Any exception in the API call, including one from a null vkApi or
 * groupDetails, leaves removed false and ends in the toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.User;

class RemoveFriendTask2 extends AsyncTask<Void, Void, Void> {
	
	final FriendsAdapter adapter;
	Boolean removed = false;
	
	RemoveFriendTask2(FriendsAdapter adapter) {
		this.adapter = adapter;
	}
	
	protected Void removeFriend(Void... params) {
        try {
            adapter.vkApi.removeUserFromChat(
            		adapter.groupDetails.chat_id,
                    adapter.removeUserId.longValue());
            removed = true;
        } catch (Exception ex) {
        }
        return null;
    }

    protected void showResult(Void result) {
        super.onPostExecute(result);

        if (removed) {
            try {
                // Only the first row with a matching uid is removed; break ends the scan right
                // after the removal.
                for (int i = 0; i < adapter.users.size(); i++)
                    if (((User)adapter.users.get(i)).uid == adapter.removeUserId.longValue()) {
                        adapter.users.remove(adapter.users.get(i));

                        adapter.notifyDataSetChanged();

                        break;
                    }

            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(adapter.context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();

        }
    }

	@Override
	protected Void doInBackground(Void... params) {
		return removeFriend(params);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
