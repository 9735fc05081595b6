package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class SendButtonClickListener implements View.OnClickListener {

	SendButtonClickListener(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	@Override
	public void onClick(View v) {
		// When video.user_likes is true an UnlikeVideoTask runs, otherwise a LikeVideoTask; no parameters
		// are passed.
		if(fragment.video.user_likes)
			new UnlikeVideoTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
		else
			new LikeVideoTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

}
