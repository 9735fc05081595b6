package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

/**
 * Sends the typed message through SendPostTask. The target is activity.stringToSend, read at click
 * time.
 */
class SendMessageDialogListener2 implements DialogInterface.OnClickListener {
	final GroupActivity activity;
	final EditText input;
	final long ownerId;
	final long postId;

	SendMessageDialogListener2(GroupActivity activity, EditText input, long ownerId, long postId) {
		this.activity = activity;
		this.input = input;
		this.ownerId = ownerId;
		this.postId = postId;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String message = input.getText().toString();
		// stringToSend must already be set by the friend-picking flow. Otherwise whatever value it
		// holds is sent.
		new SendPostTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message, activity.stringToSend, ownerId, postId);
	}
}
