/*
 * Sends a text message to one user off the UI thread, then shows a short toast on success. The
 * sent flag starts true and only an exception in send() clears it, so onSent reads it to decide on
 * the toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;

class SendMessageTask extends AsyncTask<Object, Void, Void> {

	String message;
	String userId;
	Long chatId;
	Long senderId;
	ArrayList recipients;
	Boolean sent = true;

	final BookmarksFragment parent;

	SendMessageTask(BookmarksFragment fragment) {
		super();
		parent = fragment;
	}

	/**
	 * Params order: message text, user id as String, chat id, sender id; the user id is wrapped as
	 * the only recipient.
	 */
	protected Void send(Object... params) {
		message = (String) params[0];
		userId = (String) params[1];
		chatId = (Long) params[2];
		senderId = (Long) params[3];
		try{
			recipients = new ArrayList<>();
			recipients.add(userId);
			parent.api.sendMessage(chatId, senderId, message, null, null, recipients, null, null, null, null,
					null);

		} catch (Exception ex) {
			helper.WriteError("Can't send message. " + ex.getMessage());
			sent = false;
		}
		return null;
	}

	protected void onSent(Void result) {
		super.onPostExecute(result);
		try {
			if (sent)
				Toast.makeText(parent.getActivity(), R.string.messagesent, Toast.LENGTH_SHORT).show();
		} catch(Exception ex){helper.WriteDebug("lol");}
	}

	@Override
	protected Void doInBackground(Object[] params) {
		return send(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onSent(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
