/*
 * Sends a message through the fragment's API off the UI thread and shows a short toast when it
 * went through. sendMessage reads the text, a sender string and the user and chat ids, puts the
 * sender into a one-item list passed along with the message, and clears success on any exception.
 * onPostExecute checks that flag.
 */
package com.quavoto.inhaler.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;

import java.util.ArrayList;

class SendMessageTask extends AsyncTask<Object, Integer, Void> {

	final CatalogFeedFragment fragment;
	String text;
	String sender;
	Long userId, chatId;
	ArrayList recipients;
	Boolean success = true;

	SendMessageTask(CatalogFeedFragment owner) {
		this.fragment = owner;
	}

	/**
	 * Arguments must be a String text, a String sender, a Long user id and a Long chat id, in that
	 * order.
	 */
	protected Void sendMessage(Object... args) {
		text = (String) args[0];
		sender = (String) args[1];
		userId = (Long) args[2];
		chatId = (Long) args[3];
		try {
			recipients = new ArrayList();
			recipients.add(sender);
			fragment.api.sendMessage(userId, chatId, text, null,
					null, recipients, null, null, null, null, null);
		} catch (Exception ex) {
			helper.WriteError("Can't send message. " + ex.getMessage());
			success = false;
		}
		return null;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onMessageSent(Void value) {
		super.onPostExecute(value);
		// The toast needs the fragment's activity; the try keeps a failure here, such as after the
		// fragment was detached, from escaping onPostExecute.
		try {
			if (success)
				Toast.makeText(fragment.getActivity(), R.string.messagesent,
						Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			helper.WriteDebug("lol");
		}
	}

	@Override
	protected Void doInBackground(Object... params) {
		return sendMessage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onMessageSent(result);
	}
}
