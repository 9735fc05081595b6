/*
 * Sends edited post text through EditPostTask on the shared thread pool. The group, owner and type
 * come from the activity's pick fields when the button is clicked, while postId is fixed when the
 * listener is built.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class EditPostDialogListener implements DialogInterface.OnClickListener {
	private final EditText input;
	private final GroupActivity activity;
	private final long postId;

	EditPostDialogListener(GroupActivity activity, EditText input, long postId) {
		this.activity = activity;
		this.input = input;
		this.postId = postId;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String m = input.getText().toString();
		new EditPostTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, activity.pickGroupId, activity.pickOwnerId, activity.pickType, m, true, postId);
	}
}
