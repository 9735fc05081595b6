/*
 * When OK is pressed, starts the status update with the text currently in the dialog's field.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class StatusConfirmClickListener implements DialogInterface.OnClickListener {
	final EditStatusClickListener parent;
	final EditText input;

	StatusConfirmClickListener(EditStatusClickListener editStatusClickListener, EditText input) {
		parent = editStatusClickListener;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The thread pool executor lets the task run alongside other background tasks instead of
		// waiting behind them.
		new SetStatusTask(parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString());
	}
}
