/*
 * Removes the profile user from friends off the main thread. removeFriend calls deleteFriend and
 * clears success on any exception. applyRemoval then either shows a removed toast, shows the add
 * button again and readjusts the chat button, or shows a connection-error toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

class RemoveFriendTask3 extends AsyncTask<Void, Void, Void> {
	final ProfileActivity activity;
	boolean success = true;
	
	RemoveFriendTask3(ProfileActivity a){
		activity = a;
	}
	
	protected Void removeFriend(Void... args){
		try {
			// The target is read from activity.userId when the task runs, not when it is created.
			activity.apiClient.deleteFriend(activity.userId);
		} catch (Exception e) {
			success=false;
			helper.WriteDebug("Can't get user status. "+e.getMessage());
		}
		return null;
	}

	protected void applyRemoval(Void result) {
		super.onPostExecute(result);
		if (success) {
			try{ 
				Toast.makeText(activity.context, R.string.userremoved, Toast.LENGTH_SHORT).show();
				activity.addButton.setVisibility(View.VISIBLE);
				activity.adjustChatButton();
				activity.getResources().getStringArray(R.array.vk_profile_header_menu_list_short);
			} catch(Exception e) {
				helper.WriteDebug("Can't remove user from friends. "+e.getMessage());
			}
		} else {
			Toast.makeText(activity.context, R.string.checkyourconnection, Toast.LENGTH_SHORT).show();
		}
	}
	
@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		return removeFriend(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyRemoval(result);
	}

}
