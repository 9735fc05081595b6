/*
 * Starts LikeTask on the thread pool when Repost is pressed, reading the typed comment only at
 * that moment. Its arguments are owner id, post id, list position, comment, copy flag and 0L;
 * SendGroupMessageListener passes a group id in that last slot.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class RepostClickListener implements DialogInterface.OnClickListener {
	final BookmarksFragment fragment;
	final EditText commentInput;
	final long ownerId, postId;
	final int position;
	final boolean asCopy;
	RepostClickListener(BookmarksFragment fragment, EditText commentInput, long ownerId, long postId, int position, boolean asCopy) {
		this.fragment = fragment;
		this.commentInput = commentInput;
		this.ownerId = ownerId;
		this.postId = postId;
		this.position = position;
		this.asCopy = asCopy;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		String comment = commentInput.getText().toString();
		new LikeTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, postId, position, comment, asCopy, 0L);
	}
}
