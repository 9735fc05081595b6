/*
 * Opens a tapped video in a new activity that hosts the video fragment, choosing the activity by
 * device type.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Video;

class VideoClickListener implements AdapterView.OnItemClickListener {
	final VideosFragment fragment;

	VideoClickListener(VideosFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Video video = (Video) fragment.listView.getItemAtPosition(position);

		Intent intent;
		// Phones get MainFragmentActivity and tablets FloatingActivity; both receive the same
		// extras.
		if (! helper.isTablet(Lounge.context)) {
			intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		} else {
			intent = new Intent(fragment.getActivity(), FloatingActivity.class);
		}
		// The fragment code tells the target activity which fragment to show; the Video goes whole
		// as a Parcelable, with owner_id as uid and is_admin false.
		intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
		intent.putExtra("uid", video.owner_id);
		intent.putExtra("is_admin", false);
		intent.putExtra("video", (Parcelable) video);
		fragment.startActivity(intent);
	}
};
