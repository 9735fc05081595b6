/*
 * Sends a message on a worker thread with sendMessage and shows a toast on success. The execute
 * arguments supply the text, a second string, the owner id and the peer id. The second string
 * becomes the only attachment entry. Failures write a debug line and show nothing.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask4 extends AsyncTask<Object, Object, Void> {
	Long ownerId, peerId;
	Boolean success = true;
	String messageText;
	String recipientName;
	ArrayList attachments;

	final VkExtendedPostFragment fragment;

	SendMessageTask4(VkExtendedPostFragment f) {
		this.fragment = f;
	}

	/**
	 * Expects String, String, Long, Long in that order; the casts run before the try.
	 */
	protected Void sendMessage(Object... nothing) {
		this.messageText = (String) nothing[0];
		this.recipientName = (String) nothing[1];
		this.ownerId = (Long) nothing[2];
		this.peerId = (Long) nothing[3];
		try {
			// A new list is built each run, holding just the second argument.
			attachments = new ArrayList();
			attachments.add(recipientName);
			fragment.api.sendMessage(ownerId, peerId, messageText,
				null, null, attachments, null, null, null, null, null);
		}
		catch (Exception ex) {
			helper.WriteDebug("Can't send message. " + ex.getMessage());
			success = false;
		}
		return null;
	}

	protected void onMessageSent(Void nothing) {
		super.onPostExecute(nothing);
		try {
			if (success) {Toast.makeText(fragment.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();}
		}
		catch (Exception ex) {
			helper.WriteError("lol");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Object... params) {
		return sendMessage(params);
	}

	@Override
	protected void onPostExecute(Void nothing) {
		onMessageSent(nothing);
	}
}
