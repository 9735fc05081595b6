package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteConfirmListener7 implements
		DialogInterface.OnClickListener {
	final CommentMenuClickListener parent;

	DeleteConfirmListener7(CommentMenuClickListener parent) {
		this.parent = parent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DeleteCommentTask3 task = new DeleteCommentTask3(parent.parent.fragment);
		// Argument order must match the casts in DeleteCommentTask3: comment.cid as Long first, then
		// the Integer position.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.comment.cid,  parent.parent.fragment.commentAdapter.getCount()-parent.position);
	}
}
