/*
 * Starts a new LoadMoreDialogsTask2 on the thread pool each time the load-more button is clicked.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadMoreListener2 implements View.OnClickListener {

	final DialogsFragment2 fragment;
	
	LoadMoreListener2(DialogsFragment2 fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(View v) {
		new LoadMoreDialogsTask2(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

}
