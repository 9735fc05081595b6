/*
 * On a dialog click, sends the comment text, read at click time rather than when the listener is
 * built, with the fragment's title and the stored owner and item ids through SendMessageTask6 on
 * the thread-pool executor.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class TopicPostDialogListener implements DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;
	final EditText				commentInput;
	final long					ownerId;
	final long					itemId;

	TopicPostDialogListener(final GroupProfileFragment owner, final EditText commentInput, final long ownerId, final long itemId)
	{
		this.owner = owner;
		this.commentInput = commentInput;
		this.ownerId = ownerId;
		this.itemId = itemId;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{
		(new SendMessageTask6(owner)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, commentInput.getText().toString(), owner.title, Long.valueOf(ownerId), Long.valueOf(itemId));
	}
}
