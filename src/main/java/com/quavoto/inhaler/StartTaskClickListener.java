package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

@SuppressLint("NewApi")
class StartTaskClickListener implements View.OnClickListener {
	final GroupProfileFragment fragment;
	
	StartTaskClickListener(GroupProfileFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		// A new task is created on every click, because an AsyncTask instance can be executed only
		// once. dataLoaded is left as it is.
		fragment.requestHelper = new FriendRequestTask(fragment);
			fragment.requestHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}
}
