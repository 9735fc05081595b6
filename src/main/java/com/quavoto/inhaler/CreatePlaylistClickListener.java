/*
 * Confirms the new-playlist dialog: the EditText's text, read at click time and passed as is even
 * when empty, is the only argument of a new CreatePlaylistTask.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class CreatePlaylistClickListener implements DialogInterface.OnClickListener {
	final PlaylistsFragment fragment;
	final EditText input;
	
	CreatePlaylistClickListener(PlaylistsFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CreatePlaylistTask task = new CreatePlaylistTask(fragment);
		// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queuing on
		// the serial default.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString());
	}
}
