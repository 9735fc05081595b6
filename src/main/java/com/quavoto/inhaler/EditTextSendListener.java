/*
 * Dialog button handler that reads the EditText when the button is clicked, not when the dialog is
 * built. It passes that text with ownerId to SendMessageTask14 on the thread pool executor.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class EditTextSendListener implements DialogInterface.OnClickListener {
	final VideoFragment fragment;
	final EditText input;
	final long ownerId;
	
	EditTextSendListener(VideoFragment videoFragment, EditText input, long ownerId) {
		super();
		this.fragment = videoFragment;
		this.input = input;
		this.ownerId = ownerId;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new SendMessageTask14(fragment).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), ownerId);
	}
}
