/*
 * Acts on one track's long-press menu by index: 0 opens artist info, 1 searches the artist on the
 * music tab, 2 opens similar tracks, and 3 adds the track to the play queue. The indices follow
 * the order of the menu array built in AudioItemLongClickListener. Each case checks audio for
 * null, so a missing track makes every choice do nothing.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.Audio;

class AudioMenuClickListener implements DialogInterface.OnClickListener {
	final AudioItemLongClickListener owner;
	final Audio audio;
	AudioMenuClickListener(final AudioItemLongClickListener a, final Audio b) 
		{ owner = a; audio = b; }

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			if (audio != null) {
				Intent in = new Intent(owner.owner.getActivity(),
						MainFragmentActivity.class);
				in.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
				in.putExtra("name", audio.artist);
				owner.owner.getActivity().startActivity(in);
			}
			break;
		case 1:
			// search performer
			if (audio != null) {
				Intent in = new Intent(owner.owner.getActivity(), MainFragmentActivity.class);
				in.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
				in.putExtra("query", audio.artist);
				in.putExtra("tabCode", Const.TAB_CODE_MUSIC);                    
				owner.owner.getActivity().startActivity(in);
			}
			break;
		case 2:
			if (audio != null) {
				Intent intent;
				// Phones open similar tracks in MainFragmentActivity and tablets in
				// FloatingActivity.
				if (!helper.isTablet(Lounge.context)) intent = new Intent(owner.owner.getActivity(), MainFragmentActivity.class);
				else intent = new Intent(owner.owner.getActivity(), FloatingActivity.class);
				intent.putExtra("fragment",
						Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
				// AudioListFragment.onCreate reads "new", "target" and "title". The title becomes
				// the action bar text through the similar_to format.
				intent.putExtra("new", true);
				// For example, with owner_id = 5 and aid = 42 the target is "5_42".
				intent.putExtra("target",
						audio.owner_id+"_"+audio.aid);
				intent.putExtra("title",
						audio.artist+" - "+audio.title);
				owner.owner.getActivity().startActivity(intent);
			}
			break;
		case 3:
			if (audio != null) {
				helper.audioServiceAddAudio(Lounge.context, audio);
			}
			break;
		// Any index outside 0 to 3 is ignored.
		default:
			break;
		}
	}

}
