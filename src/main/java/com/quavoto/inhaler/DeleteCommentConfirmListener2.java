/*
 * Positive-button handler of the delete-comment confirmation. It reaches the fragment and the
 * selected comment through the menu listener it holds, then runs SetLikeTask5 on the thread pool
 * with that comment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteCommentConfirmListener2 implements DialogInterface.OnClickListener {

	DeleteCommentConfirmListener2(CommentMenuActionListener commentMenuActionListener) {
		super();
		this.parent = commentMenuActionListener;
	}

	final CommentMenuActionListener parent;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new SetLikeTask5(parent.parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.comment);
	}

}
