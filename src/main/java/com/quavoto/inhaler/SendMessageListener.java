/*
 * Starts SendMessageTask with the typed text, the fragment's wallTag set by ShareOptionListener,
 * and the user and chat ids from the picker result, one of which may be 0.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendMessageListener implements DialogInterface.OnClickListener {
	final BookmarksFragment fragment;
	final EditText messageInput;
	final long userId, chatId;
	SendMessageListener(BookmarksFragment fragment, EditText messageInput, long userId, long chatId) {
		this.fragment = fragment;
		this.messageInput = messageInput;
		this.userId = userId;
		this.chatId = chatId;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		new SendMessageTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, messageInput.getText().toString(), fragment.wallTag, userId, chatId);
	}
}
