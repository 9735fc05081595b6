/*
 * Confirms a delete from a dialog: any button it is attached to starts a DeleteVideoTask2 for the
 * stored video on the shared thread pool, so it can run alongside other tasks.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.Video;

class DeleteVideoClickListener implements DialogInterface.OnClickListener {

	final VideoListFragment fragment;
	final Video video;

	DeleteVideoClickListener(VideoListFragment fragment, Video video) {
		this.fragment = fragment;
		this.video = video;
	}

	public void onClick(DialogInterface dialog, int which) {
		new DeleteVideoTask2(fragment, video).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
};
