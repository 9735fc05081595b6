/*
 * Handles the two-item Add / Send to friend menu: index 0 adds the video via AddVideoToWallTask on
 * the thread pool, and index 1 passes it to fragment.shareVideo; other indexes do nothing.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.Video;

class VideoAddOnlyListener implements DialogInterface.OnClickListener {

	final VideoItemLongClickListener menuListener;
	final Video video;

	VideoAddOnlyListener(VideoItemLongClickListener menuListener, Video video) {
		this.menuListener = menuListener;
		this.video = video;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			new AddVideoToWallTask(menuListener.fragment)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, video);
			break;
		case 1:
			menuListener.fragment.shareVideo(video);
			break;
		default:
			break;
		}
	}
};
