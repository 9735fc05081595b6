/*
 * Click handler for the blacklist's load more button. Each click starts a new LoadMoreTask on the
 * thread pool, and that task fetches nothing while busy is set.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

@SuppressLint("NewApi")
class LoadMoreListener implements View.OnClickListener {
	final BlacklistFragment fragment;

	LoadMoreListener(BlacklistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new LoadMoreTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
}
