/*
 * On a dialog click, starts LikeTask2 on the thread-pool executor with the fragment's time bounds
 * and page offset, the comment text as typed at click time, a true flag and the stored topic id;
 * the pool executor lets it run alongside other tasks.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class GroupPostDialogListener implements android.content.DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;
	final EditText				commentInput;
	final long					topicId;

	GroupPostDialogListener(final GroupProfileFragment owner, final EditText commentInput, final long topicId)
	{
		this.owner = owner;
		this.commentInput = commentInput;
		this.topicId = topicId;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		(new LikeTask2(owner)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.timeMax, owner.timeMin,
				owner.pageOffset, commentInput.getText().toString(), Boolean.valueOf(true), Long.valueOf(topicId));
	}
}
