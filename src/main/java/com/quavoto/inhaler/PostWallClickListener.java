/*
 * Runs SendMessageTask9 on the thread pool when the dialog is confirmed. It passes the typed text,
 * owner.pendingTitle and this listener's two ids.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class PostWallClickListener implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	final EditText input;
	final long firstId;
	final long secondId;
	
	PostWallClickListener(NewsFragment2 owner, EditText view, long firstParam, long secondParam)
	{
		this.owner = owner;
		input = view;
		firstId = firstParam;
		secondId = secondParam;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// pendingTitle is read at click time, so it holds whatever AttachChoiceListener's choice 2
		// last set, or null if that never ran.
		new SendMessageTask9(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input.getText().toString(), owner.pendingTitle, firstId, secondId);
	}
}
