/*
 * Acts on the option chosen in one track's long-press menu, mapping the tapped index to a screen
 * or to an action on the audio service.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.Audio;

class AudioMenuListener2 implements DialogInterface.OnClickListener {
	final ItemLongClickListener4 owner;
	final Audio audio;

	AudioMenuListener2(ItemLongClickListener4 owner, Audio audio) {
		this.owner = owner;
		this.audio = audio;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (audio != null) {
			// Indexes must match the menu's item order. 0 opens artist info, 1 runs a music search
			// for the artist, 2 opens recommended tracks, and 3 adds the track to the audio
			// service. Any other index does nothing.
			switch (i) {
				case 0:
					Intent intent = new Intent(owner.fragment.getActivity(), MainFragmentActivity.class);
					intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
					intent.putExtra("name", audio.artist);
					owner.fragment.getActivity().startActivity(intent);
					break;
				case 1:
					Intent searchIntent = new Intent(owner.fragment.getActivity(), MainFragmentActivity.class);
					searchIntent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
					searchIntent.putExtra("query", audio.artist);
					searchIntent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
					owner.fragment.getActivity().startActivity(searchIntent);
					break;
				case 2:
					Intent recommendationsIntent;
					// Tablets show recommendations in FloatingActivity and phones in
					// MainFragmentActivity; the extras are the same in both cases.
					if (!helper.isTablet(Lounge.context)) {
						recommendationsIntent = new Intent(owner.fragment.getActivity(), MainFragmentActivity.class);
					} else {
						recommendationsIntent = new Intent(owner.fragment.getActivity(), FloatingActivity.class);
					}
					recommendationsIntent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
					recommendationsIntent.putExtra("new", true);
					// The target is the owner id and track id joined by an underscore; for
					// example, owner_id 12 and aid 345 give "12_345".
					recommendationsIntent.putExtra("target", String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid));
					recommendationsIntent.putExtra("title", audio.artist + " - " + audio.title);
					owner.fragment.getActivity().startActivity(recommendationsIntent);
					break;
				case 3:
					helper.audioServiceAddAudio(Lounge.context, audio);
					break;
			}
		}
	}
}
