/*
 * Removes the current account from the group chat behind a spinner that cannot be cancelled, then
 * closes the hosting activity. success is set only if removeUserFromChat returns without throwing.
 * A result of 1 also updates the title and shows a toast, and any other result closes the activity
 * without them.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class LeaveChatTask extends AsyncTask<Void, Void, Void>{
	final ConversationFragment chatFragment;
	int leaveResult;
	
	ProgressDialog progressDialog;
	Boolean success = false;
	
	LeaveChatTask(ConversationFragment chatFragment){
		this.chatFragment = chatFragment;
	}
	@Override
	protected Void doInBackground(Void... arg0) {
		try{
			leaveResult = chatFragment.api.removeUserFromChat(chatFragment.chatId, Account.user_id);
			// An exception skips this line, leaving success false, and onPostExecute shows the
			// generic error toast.
			success = true;
		}
		catch(Exception ex){

		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Show spinner while waiting for answer
		progressDialog = new ProgressDialog(chatFragment.attachedActivity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(chatFragment.getResources().getString(R.string.plasewait));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.cancel();
		if(success){
			try{
				if(leaveResult==1){
					chatFragment.actionBar.setTitle(chatFragment.stateKey);
					Toast.makeText(chatFragment.attachedActivity, R.string.youLeftChat, Toast.LENGTH_SHORT).show();					
				}
				chatFragment.getActivity().finish();
			}
			catch(Exception ex){}
		}
		else
			Toast.makeText(chatFragment.attachedActivity, R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();			
	}
}
