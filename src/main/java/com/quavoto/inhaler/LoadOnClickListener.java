/*
 * Starts an AlbumViewerTask for the page fixed at construction. Each click starts a new task on
 * the thread pool, so rapid clicks run several tasks in parallel.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadOnClickListener implements View.OnClickListener {
	private final GroupActivity activity;
	private final int page;

	LoadOnClickListener(GroupActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onClick(View postView) {
		new AlbumViewerTask(activity, page).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
}
