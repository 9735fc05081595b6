/*
 * Sends a friend request for the shown profile off the main thread and then updates the profile
 * buttons. sendRequest stores the API result in activity.savedUserId and clears success on any
 * exception. applyRequest reads both values to choose which toasts to show.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

class FriendRequestTask4 extends AsyncTask<Void, Void, Void> {
	final ProfileActivity activity;
	boolean success=true;
	FriendRequestTask4(ProfileActivity a){
		activity = a;
	}
	protected Void sendRequest(Void... args){
		try {
			activity.savedUserId = activity.apiClient.addFriend(activity.userId, activity.pendingText, null, null);
		} catch (Exception e) {
			success=false;
			helper.WriteDebug("Can't send friend request. "+e.getMessage());
		}
		return null;
	}
	protected void applyRequest(Void result) {
		super.onPostExecute(result);
		try {
			// Code 1 shows a request-sent toast, and code 2 shows an accepted toast and reveals
			// the remove-friend menu item.
			if (activity.savedUserId==1){
				Toast.makeText(activity.context, R.string.requestsentok, Toast.LENGTH_SHORT).show();
			}
			if (activity.savedUserId==2){
				
				Toast.makeText(activity.context, R.string.requestacceptedok, Toast.LENGTH_SHORT).show();
				activity.removeFriendItem.setVisible(true);
			}
			if (!success){
				Toast.makeText(activity.context, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
			}
			// This runs on success and on failure alike: the chat button gets a height of 32dp and
			// 40dp side padding, and the accept and add buttons are hidden.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, helper.dipToPixels(Lounge.context, 32.0F));
			activity.chatButton.setLayoutParams(params);
			int pixels = helper.dipToPixels(Lounge.context, 40.0F);
			activity.chatButton.setPadding(pixels, 0, pixels, 0);
			activity.acceptButton.setVisibility(View.GONE);
			activity.addButton.setVisibility(View.GONE);
			
		}catch(Exception e){
		}
	}
@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		return sendRequest(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		applyRequest(result);
	}

}
