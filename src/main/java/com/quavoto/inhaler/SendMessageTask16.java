/*
 * Sends one message off the main thread and shows a toast on success. sendMessage unpacks its
 * arguments, wraps the single recipient in a one-item list for the API call, and clears sent on
 * any exception. applySend shows the sent toast only when sent is still true, and shows nothing on
 * failure.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask16 extends AsyncTask<Object, Void, Void> {
	final ProfileActivity activity;
	String message, recipient;
	Long userId, chatId;
	ArrayList recipients;
	Boolean sent = true;
	SendMessageTask16(ProfileActivity a){
		activity = a;
	}
	/**
	 * args must be, in order: the message text and the recipient (String), then the user id and
	 * the chat id (Long).
	 */
	protected Void sendMessage(Object... args){
		message = (String)args[0];
		recipient  = (String)args[1];
		userId = (Long)args[2];
		chatId =(Long)args[3];
		try {
			recipients = new ArrayList();
			recipients.add(recipient);
			activity.apiClient.sendMessage(userId, chatId, message, null, null, recipients, null, null, null, null, null);
		} catch (Exception e) {
			helper.WriteDebug("Can't send message. "+e.getMessage());
			sent = false;
		}
		return null;
	}
	protected void applySend(Void result) {
		super.onPostExecute(result);
		try {
			if (sent){
				Toast.makeText(activity.context, R.string.messagesent, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			helper.WriteDebug("lol");
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected Void doInBackground(Object... arg0) {
		return sendMessage(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		applySend(result);
	}

}
