/*
 * Opens a video from a news header: it picks the target activity by device type and sends the
 * video fragment code, the video's owner id and the Video object itself as extras.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Video;

class VideoClickListener implements View.OnClickListener {
	final Video video;
	final NewsVideoHeader header;

	VideoClickListener(NewsVideoHeader header, Video video) {
		this.header = header;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		Intent newActivity;

		 // Phones get MainFragmentActivity and tablets get FloatingActivity; both receive the same
		 // extras.
		 if(!helper.isTablet(Lounge.context))
			newActivity = new Intent(header.context, MainFragmentActivity.class);
		 else
			newActivity = new Intent(header.context, FloatingActivity.class);

		newActivity.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);

		newActivity.putExtra("uid", video.owner_id);
		// The cast chooses the Parcelable overload of putExtra, so Video must implement
		// Parcelable, otherwise this throws ClassCastException.
		newActivity.putExtra("video", (Parcelable) video);

		header.context.startActivity(newActivity);
	}
}
