/*
 * Starts a new FriendRequestTask4 on the thread pool per click, so repeated clicks can run
 * requests in parallel.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class RequestTaskClickListener implements View.OnClickListener{
	final ProfileActivity activity;
	RequestTaskClickListener(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {
		(new FriendRequestTask4(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	
}
