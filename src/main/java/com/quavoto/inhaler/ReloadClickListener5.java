/*
 * Click handler that starts LoadMoreCommentsTask2 on the thread pool executor, passing null as its
 * argument, on every tap.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class ReloadClickListener5 implements View.OnClickListener {

	final VideoFragment fragment;

	ReloadClickListener5(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	@Override
	public void onClick(View v) {
		new LoadMoreCommentsTask2(fragment).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, null);
		
	}

}
