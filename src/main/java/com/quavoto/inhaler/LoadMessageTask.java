/*
 * Fetches one message by fragment.messageId off the UI thread, fills in the sender's name and
 * photo from a second user lookup, and then asks the fragment to display it. The fragment's fields
 * carry the state: message and outgoing are written in doInBackground and read by showMessage in
 * onPostExecute.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

import com.perm.kate.api.User;

class LoadMessageTask extends AsyncTask<Void, Void, Void>{

	boolean success=true;
	final VkSingleMessageFragment fragment;
	
	LoadMessageTask(VkSingleMessageFragment vkSingleMessageFragment) {
		this.fragment = vkSingleMessageFragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, fragment.getActivity());
		
		try{
			fragment.message=api.getMessageById(fragment.messageId);
			
			User user=api.getUser(fragment.message.uid, (String) null);
			if (user!=null){
				fragment.message.last_name=user.last_name;
				fragment.message.first_name=user.first_name;
				fragment.message.user_photo=user.photo_100;
				// outgoing is copied only when the user lookup returns a user; otherwise it keeps
				// its previous value.
				fragment.outgoing=fragment.message.is_out;
			}
			
		}
		catch (Exception ex){
			// A failure in either API call leaves success false, so onPostExecute skips
			// showMessage.
			success=false;
			helper.WriteDebug("Can't get audios. "+ex.getMessage());
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void p) {
		super.onPostExecute(p);
		try {
			if (success){
				fragment.showMessage();
			}
		} catch (Exception e) {
			helper.WriteDebug("Can't set audios. "+e.getMessage());
		}
	}
}
