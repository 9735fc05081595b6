/*
 * Starts LikeTask for the community picked in the group picker. It uses the post that
 * ShareOptionListener stored in BookmarksFragment's pending fields, the typed text, true as the
 * copy flag and the picked group id.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SendGroupMessageListener implements DialogInterface.OnClickListener {
	final BookmarksFragment fragment;
	final EditText messageInput;
	final long groupId;
	SendGroupMessageListener(BookmarksFragment fragment, EditText messageInput, long groupId) {
		this.fragment = fragment;
		this.messageInput = messageInput;
		this.groupId = groupId;
	}
	public void onClick(DialogInterface dialog, int whichButton) {
		new LikeTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.pendingOwnerId, fragment.pendingPostId, fragment.pendingPosition, messageInput.getText().toString(), true, groupId);
	}
}
