/*
 * Click handler that starts a GroupCreateTask on the thread-pool executor with null captcha sid
 * and key, and does nothing while the fragment's mName is null.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class CreateClickListener implements View.OnClickListener {
	final GroupCreatorFragment fragment;

	CreateClickListener(GroupCreatorFragment groupCreatorFragment) {
		this.fragment = groupCreatorFragment;
	}

	public void onClick(View view) {
		if (this.fragment.mName != null) {
			// no captcha sid and key on the first attempt
			(new GroupCreateTask(this.fragment)).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, null, null);
		}
	}
}
