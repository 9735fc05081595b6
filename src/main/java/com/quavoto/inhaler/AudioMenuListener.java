/*
 * Runs the action picked from the long-press dialog for one audio: open the artist page, search
 * the music tab by artist, open similar tracks, or add the audio to the playback queue. Each
 * screen is opened by passing a fragment code and extras to a host activity. A null audio makes
 * every pick do nothing.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.Audio;

class AudioMenuListener implements DialogInterface.OnClickListener {

	final AudioLongClickListener parent;
	final Audio audio;
	
	AudioMenuListener(AudioLongClickListener parent, Audio audio) {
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
			case 2: //Similar tracks
				Intent recommendationsIntent;
				// Similar tracks open in a floating activity on tablets and in the full-screen
				// activity otherwise.
				if (!helper.isTablet(Lounge.context)) recommendationsIntent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
				else recommendationsIntent = new Intent(parent.fragment.getActivity(), FloatingActivity.class);
				recommendationsIntent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
				recommendationsIntent.putExtra("new", true);
				// The target is the owner id and audio id joined by an underscore, e.g. owner 12
				// and aid 345 give "12_345".
				recommendationsIntent.putExtra("target", String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid));
				recommendationsIntent.putExtra("title", audio.artist + " - " + audio.title);
				parent.fragment.getActivity().startActivity(recommendationsIntent);
				break;
			case 3: //Add to queue
				// Adds just this one audio through the helper and opens no screen.
				helper.audioServiceAddAudio(Lounge.context, audio);
				break;
			}
		}
	}
}
