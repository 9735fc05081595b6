/*
 * Confirms a comment delete. It stores the chosen comment's id in the fragment's
 * commentToDeleteId, then starts SetLikeTask on the thread pool; the id is always set before the
 * task starts.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
 
	final CommentActionListener2 parent;

	ConfirmDeleteListener( CommentActionListener2 parent)
	{
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		
		parent.parent.fragment.commentToDeleteId = parent.comment.cid;
		new SetLikeTask(parent.parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);

	}

}
