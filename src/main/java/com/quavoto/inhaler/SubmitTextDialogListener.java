/*
 * Submits the typed text through EditPostTask with the owner, group, type and flag captured when
 * the listener was built.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class SubmitTextDialogListener implements DialogInterface.OnClickListener {
	final GroupActivity activity;
	final EditText input;
	final long ownerId;
	final long groupId;
	final int type;
	final boolean flag;

	SubmitTextDialogListener(GroupActivity activity, EditText input, long ownerId, long groupId, int type, boolean flag) {
		this.activity = activity;
		this.input = input;
		this.ownerId = ownerId;
		this.groupId = groupId;
		this.type = type;
		this.flag = flag;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		String t = input.getText().toString();
		// 0L fills the post id slot, whereas EditPostDialogListener passes a real post id and a
		// fixed true flag.
		new EditPostTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ownerId, groupId, type, t, flag, 0L);
	}
}
