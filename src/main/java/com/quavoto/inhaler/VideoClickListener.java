/*
 * Opens the tapped video in a video screen, MainFragmentActivity on phones and FloatingActivity on
 * tablets, passing the Video object itself as a Parcelable extra and is_admin as false.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Video;

class VideoClickListener implements AdapterView.OnItemClickListener {

	final VideosFragment fragment;

	VideoClickListener(VideosFragment frag) {
		fragment = frag;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
	                        int position, long id) {
		Video video = (Video) fragment.videosList.getItemAtPosition(position);

		Intent i;
		if (!helper.isTablet(Lounge.context)) {
			i = new Intent(fragment.getActivity(), MainFragmentActivity.class);
		} else {
			i = new Intent(fragment.getActivity(), FloatingActivity.class);
		}

		i.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
		i.putExtra("uid", video.owner_id);
		i.putExtra("is_admin", false);
		i.putExtra("video", (Parcelable) video);
		// Plain startActivity, unlike the news listener, so no result comes back to
		// VideosFragment.
		fragment.startActivity(i);
	}
}
