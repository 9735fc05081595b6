/*
 * Dialog click handler that starts an AudioEditTask for the held AudioEditor on the thread pool
 * executor, passing no task arguments.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class EditorClickListener implements DialogInterface.OnClickListener {
	final AudioEditor editor;
	EditorClickListener(AudioEditor editor) { this.editor = editor; }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AudioEditTask editTask = new AudioEditTask(editor);
		editTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
}
