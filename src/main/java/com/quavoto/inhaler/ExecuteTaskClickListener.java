/*
 * Dialog click handler that starts a RemoveAudioTask2 for the fragment on the thread pool
 * executor, passing no parameters.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ExecuteTaskClickListener implements DialogInterface.OnClickListener {
	final AudioPlayerFragment fragment;
	ExecuteTaskClickListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RemoveAudioTask2 removeTask = new RemoveAudioTask2(fragment);
		// The cast sends a null varargs array instead of an empty one.
		removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
}
