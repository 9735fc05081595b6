package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class GroupPostDialogListener implements android.content.DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;
	final EditText				commentInput;
	final long					topicId;

	GroupPostDialogListener(final GroupProfileFragment groupprofilefragment, final EditText edittext, final long topicId)
	{
		owner = groupprofilefragment;
		commentInput = edittext;
		this.topicId = topicId;
	}

	/**
	 * Arguments go in the order timeMax, timeMin, pageOffset, text, true, topicId. The paging
	 * fields are read at click time.
	 */
	public void onClick(DialogInterface dialoginterface, int which)
	{
		(new LikeTask2(owner)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, owner.timeMax, owner.timeMin,
				owner.pageOffset, commentInput.getText().toString(), Boolean.valueOf(true), Long.valueOf(topicId));
	}
}
