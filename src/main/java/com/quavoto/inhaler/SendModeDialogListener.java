/*
 * Turns the chosen row of the send-mode menu into the asGroup flag: row 1 means group, and row 0
 * or any other index means not. It then starts AddCommentTask2 with two null strings.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class SendModeDialogListener implements DialogInterface.OnClickListener
{
 
	final SendClickListener parent;

	SendModeDialogListener( SendClickListener parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {

		boolean asGroup;

		switch (which) {
			case 0:
				asGroup = false;
				break;
			case 1:
				asGroup = true;
				break;
			default:
				asGroup = false;
				break;
		}
		new AddCommentTask2(parent.fragment, asGroup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (String)null, (String)null);

	}

}
