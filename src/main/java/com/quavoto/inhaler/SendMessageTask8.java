/*
 * Sends a message with the fragment's pending audio attached and toasts on success. The text, peer
 * id and owner id arrive as execute arguments in that order. They must be a String and two Longs:
 * the casts run before the try block, so a wrong type is not caught there.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask8 extends AsyncTask<Object, Void, Void> {
	/**
	 * A Boolean object, cleared only when building or sending the message throws.
	 */
	Boolean success=true;
	String message;
	Long peerID,ownerID;
	final AudioPlayerFragment fragment;
	SendMessageTask8(AudioPlayerFragment fragment){
		this.fragment = fragment;
	}
	protected Void sendMessage(Object... args) {
		message = (String) args[0];
		peerID =(Long) args[1];
		ownerID =(Long) args[2];
		try {
			final ArrayList<String> attachments = new ArrayList<String>();
			// Built as "audio" + owner_id + "_" + aid, so 5 and 42 give "audio5_42".
			attachments.add("audio"+String.valueOf(fragment.pendingAudio.owner_id)+"_"+String.valueOf(fragment.pendingAudio.aid));
			// Passes the peer and owner ids, the text and the single-entry attachment list; every
			// other optional argument is null.
			fragment.api.sendMessage(peerID, ownerID, message, null,null, attachments, null, null, null, null, null);
		}catch (Exception e) {
			helper.WriteError("Can't send message. " + e.getMessage());
			success=false;
		}		
		return null;
	}

	protected void showSendResult(Void res) {
		super.onPostExecute(res);
		try {
			if (success) {					
				Toast.makeText(fragment.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			helper.WriteDebug("lol");
		}		
	}
	
	@Override
	protected void onPostExecute(Void res) {
		showSendResult(res);
	}
	
	@Override
	protected Void doInBackground(Object... params) {
		return sendMessage(params);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
