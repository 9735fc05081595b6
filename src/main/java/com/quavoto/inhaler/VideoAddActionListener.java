/*
 * Handles the four-item menu that VideoItemLongClickListener shows to an admin on a page with a
 * negative userId: 0 adds the video via AddVideoToWallTask on the thread pool, 1 shares it, 2
 * (Edit) calls showVideoMenu, and 3 asks confirmDelete.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.Video;

class VideoAddActionListener implements DialogInterface.OnClickListener {

	final VideoItemLongClickListener menuListener;
	final Video video;

	VideoAddActionListener(VideoItemLongClickListener menuListener, Video video) {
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
		case 2:
			menuListener.fragment.showVideoMenu(video);
			break;
		case 3:
			menuListener.fragment.confirmDelete(video);
			break;
		default:
			break;
		}
	}
};
