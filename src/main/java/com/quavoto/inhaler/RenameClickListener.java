/*
 * Dialog confirm handler that reads the text field at click time. It runs SendMessageTask8 on the
 * thread pool with the new name followed by the two stored ids.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class RenameClickListener implements DialogInterface.OnClickListener {
	final AudioPlayerFragment fragment;
	final EditText input;
	final long firstId;
	final long secondId;
	RenameClickListener(AudioPlayerFragment fragment, EditText input, long firstId, long secondId) { 
		this.fragment = fragment;
		this.input = input;
		this.firstId = firstId;
		this.secondId = secondId;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newName = input.getText().toString();
		
		SendMessageTask8 renameTask = new SendMessageTask8(fragment);
		// The params form one mixed Object array: the String first, then the two longs autoboxed
		// to Long, in this order.
		renameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, newName,
   				  firstId, secondId);
	}
}
