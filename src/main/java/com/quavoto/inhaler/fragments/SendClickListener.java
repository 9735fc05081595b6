/*
 * Starts a SendMessageTask with the dialog's text, the fragment's pendingWallKey and the target
 * user and chat ids when a dialog button is pressed.
 */
package com.quavoto.inhaler.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendClickListener implements DialogInterface.OnClickListener {

	final CatalogFeedFragment owner;
	final EditText input;
	final long userId;
	final long chatId;

	SendClickListener(CatalogFeedFragment owner, EditText input, long userId,
			long chatId) {
		this.owner = owner;
		this.input = input;
		this.userId = userId;
		this.chatId = chatId;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// The thread pool executor lets this send run beside other tasks instead of queuing behind
		// them; the long ids are boxed to Long, matching the casts in SendMessageTask.
		new SendMessageTask(owner).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(),
				owner.pendingWallKey, userId, chatId);
	}
}
