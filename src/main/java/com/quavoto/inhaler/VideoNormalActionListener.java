/*
 * Handles the three-item menu for the user's own videos: index 0 shares via fragment.shareVideo, 1
 * calls showVideoMenu for editing, 2 asks confirmDelete; indexes must follow the item order set in
 * VideoItemLongClickListener.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

import com.perm.kate.api.Video;

class VideoNormalActionListener implements DialogInterface.OnClickListener {

	final VideoItemLongClickListener menuListener;
	final Video video;

	VideoNormalActionListener(VideoItemLongClickListener menuListener,
			Video video) {
		this.menuListener = menuListener;
		this.video = video;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			menuListener.fragment.shareVideo(video);
			break;
		case 1:
			menuListener.fragment.showVideoMenu(video);
			break;
		case 2:
			menuListener.fragment.confirmDelete(video);
			break;
		default:
			break;
		}
	}
};
