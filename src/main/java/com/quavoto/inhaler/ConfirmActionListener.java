/*
 * Dialog confirm handler that starts DeleteVideoTask on the thread pool executor with the
 * fragment's current video. It makes no check of its own first.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ConfirmActionListener implements DialogInterface.OnClickListener {

	final VideoFragment fragment;

	ConfirmActionListener(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new DeleteVideoTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fragment.video);
	}

}
