/*
 * Off the UI thread, unpacks its three parameters, calls the send API, and records the outcome in
 * success for onPostExecute.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Sends the typed text with the shown message's id (message.mid) as the single forwarded message. A
 * Toast appears only on success.
 */
class SendMessageTask13 extends AsyncTask<Object, Void, String>{

	long uid;
	long chat_id;
	boolean success=true;
	final VkSingleMessageFragment fragment;
	
	SendMessageTask13(VkSingleMessageFragment vkSingleMessageFragment) {
		this.fragment = vkSingleMessageFragment;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... p) {

		// Parameters must arrive as Long, Long and String in this order; another type throws
		// ClassCastException here, before the try block.
		uid=(Long)p[0];
		chat_id=(Long)p[1];
		String message=(String)p[2];
		helper.WriteDebug("uid="+String.valueOf(uid)+" ci="+String.valueOf(chat_id));
		try{
			com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
			ArrayList<Long> fwd=new ArrayList();
			// fragment.message must already be loaded by LoadMessageTask; if it is null, this
			// throws inside the try and the send is marked failed.
			fwd.add(fragment.message.mid);
			api.sendMessage(uid, chat_id, message, null, null, null, fwd, null, null, null, null);
		}
		catch (Exception ex){
			success=false;
			helper.WriteDebug("Can't send message. "+ex.getMessage());
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(String p) {
		super.onPostExecute(p);
		// Errors while showing the Toast, such as a fragment no longer attached, are swallowed
		// silently.
		try {
			if (success){
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.messagesent), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}
}
