/*
 * Turns a tap on a list row into navigation. Video rows open the video screen, or, in pick mode,
 * return the video to the caller. Section and album rows open another videos screen in
 * MainFragmentActivity, whose result comes back to the fragment under request code 12121. The pick
 * flag is forwarded so a nested screen can pick as well.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.perm.kate.api.Video;

class VideoItemClickListener2 implements AdapterView.OnItemClickListener {

	final VideoListFragment fragment;

	VideoItemClickListener2(VideoListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Dispatches on selected.listItemType: "normal" rows open or pick a video, "divider" rows open a section,
	 * "album" rows open that album; other values are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Read through listView rather than the adapter, so the position is resolved the way the
		// list reports it, header rows included.
		Video selected = (Video) fragment.listView.getItemAtPosition(position);
		if (selected.listItemType.equals("normal")) {
			if (!fragment.pickMode) {
				Intent intent;
				// Phones open the video in MainFragmentActivity and tablets in FloatingActivity,
				// both with the same extras.
				if (!helper.isTablet(Lounge.context)) {
					intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
				} else {
					intent = new Intent(fragment.getActivity(), FloatingActivity.class);
				}

				intent.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
				intent.putExtra("uid", fragment.userId);
				intent.putExtra("is_admin", fragment.isAdmin);
				intent.putExtra("video", (Parcelable) selected);
				fragment.startActivity(intent);
			} else {
				// In pick mode the chosen video goes back as the "video" extra with RESULT_OK, and
				// the hosting activity closes.
				Intent data = new Intent();
				data.putExtra("video", (Parcelable) selected);
				fragment.getActivity().setResult(Activity.RESULT_OK, data);
				fragment.getActivity().finish();
			}
		} else if (selected.listItemType.equals("divider")) {
			// A divider with commentsCount equal to 1 opens nothing; any other commentsCount becomes the mode of the next
			// screen.
			if (selected.commentsCount != 1) {
				Intent intent = new Intent(fragment.getActivity(),
						MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
				intent.putExtra("uid", fragment.userId);
				intent.putExtra("mode", selected.commentsCount);
				// Example: commentsCount 2 opens mode 2 and also passes the album list, from
				// Session2 on the user's own page or notMyAlbums otherwise; commentsCount 3 opens
				// mode 3 with no album list.
				if (selected.commentsCount == 2) {
					intent.putParcelableArrayListExtra("albums",
							fragment.isOwnPage ? Session2.albums
									: fragment.notMyAlbums);
				}
				// pick is added only when true, so the next screen finds it absent otherwise.
				if (fragment.pickMode) {
					intent.putExtra("pick", fragment.pickMode);
				}
				fragment.startActivityForResult(intent, 12121);
			}
		} else if (selected.listItemType.equals("album")) {
			Intent intent = new Intent(fragment.getActivity(),
					MainFragmentActivity.class);
			intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
			intent.putExtra("uid", fragment.userId);
			// Mode 5 is the single-album mode; selected.vid is sent as album_id.
			intent.putExtra("mode", 5);
			intent.putExtra("album_title", selected.title);
			intent.putExtra("album_id", selected.vid);
			if (fragment.pickMode) {
				intent.putExtra("pick", fragment.pickMode);
			}
			fragment.startActivityForResult(intent, 12121);
		}
	}
};
