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

		com.perm.kate.api.b api = new com.perm.kate.api.b(AppState.accessToken, AppConfig.appId, fragment.getActivity());
		
		try{
			// If the user lookup returns null, the message keeps its fields without names and
			// outgoing is left as it was.
			fragment.message=api.f(fragment.messageId);
			
			User user=api.a(fragment.message.b_3, (String) null);
			if (user!=null){
				fragment.message.p=user.d;
				fragment.message.o=user.c;
				fragment.message.m=user.j;
				fragment.outgoing=fragment.message.h;
			}
			
		}
		catch (Exception ex){
			success=false;
			Utils.logDebug("Can't get audios. "+ex.getMessage());
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void p) {
		super.onPostExecute(p);
		// showMessage runs on the UI thread only after a successful fetch. Exceptions from it are
		// logged.
		try {
			if (success){
				fragment.showMessage();
			}
		} catch (Exception e) {
			Utils.logDebug("Can't set audios. "+e.getMessage());
		}
	}
}
