/*
 * Runs the action picked from a track's long-press dialog: open the artist page, search music by
 * artist, or queue the built Audio. The cases match AudioMenuListener except that there is no
 * similar-tracks action, so queueing is index 2 here instead of 3.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.Audio;

class TrackMenuListener2 implements DialogInterface.OnClickListener {

	final TrackLongClickListener2 parent;
	final Audio audio;
	
	TrackMenuListener2(TrackLongClickListener2 parent, Audio audio) {
		this.parent = parent;
		this.audio = audio;
	}
	
	@Override public void onClick(DialogInterface dialog, int which) {
		if (audio != null) {
			switch (which) {
			case 0: //Artist page
				Intent intent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
				intent.putExtra("name", audio.artist);
				parent.fragment.getActivity().startActivity(intent);
				break;
			case 1: //Go to search
				Intent searchIntent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
				searchIntent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
				searchIntent.putExtra("query", audio.artist);
				searchIntent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
				parent.fragment.getActivity().startActivity(searchIntent);
				break;
			case 2: //Add to queue
				// The queued Audio carries only the artist, title, duration and cover set in
				// TrackLongClickListener2, with needSearch set, and no audio or owner id.
				helper.audioServiceAddAudio(Lounge.context, audio);
				break;
			}
		}
	}
}
