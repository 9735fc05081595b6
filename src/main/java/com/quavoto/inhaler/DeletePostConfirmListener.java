package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

/**
 * Starts deletion after confirmation. Arguments are passed as post.id, uid and the
 * header-adjusted index.
 */
class DeletePostConfirmListener implements DialogInterface.OnClickListener {
	private final PostMenuClickListener parent;
	private final int position;

	DeletePostConfirmListener(PostMenuClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		new DeletePostTask(parent.holder.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.post.id, parent.holder.activity.uid, position);
	}
}
