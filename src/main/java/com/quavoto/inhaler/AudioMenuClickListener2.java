/*
 * Acts on the entry picked from a track's long-press menu, where which is the index into the menu
 * built by AudioItemLongClickListener2. Entries 0 to 2 open screens for artist info, an artist
 * search on the music tab, and similar tracks. Entry 3 caches or uncaches the track, 4 adds it to
 * the player queue, and 5 passes it to MusicCache.downloadAudio. The cached flag and helper are
 * captured when the menu is built, so they reflect the state at that moment.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.Audio;

class AudioMenuClickListener2 implements DialogInterface.OnClickListener {
	final AudioItemLongClickListener2 owner;
	final Audio audio;
	final boolean cached;
	final MusicCache helper;

	AudioMenuClickListener2(AudioItemLongClickListener2 owner, Audio audio,
			boolean cached, MusicCache helper) {
		this.owner = owner;
		this.audio = audio;
		this.cached = cached;
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (audio != null) {
			switch (which) {
			case 0:
				Intent intent = new Intent(owner.fragment.getActivity(),
						MainFragmentActivity.class);
				intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
				intent.putExtra("name", audio.artist);
				owner.fragment.getActivity().startActivity(intent);

				break;
			case 1:
                intent = new Intent(owner.fragment.getActivity(),
                        MainFragmentActivity.class);
                intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                intent.putExtra("query", audio.artist);
                // Code for audio search.
                intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                owner.fragment.getActivity().startActivity(intent);

				break;
			case 2:
                // Tablets show the similar-tracks screen in FloatingActivity, phones in
                // MainFragmentActivity.
                if (!com.quavoto.inhaler.helper.isTablet(Lounge.context)) {
                    intent = new Intent(owner.fragment.getActivity(),
                            MainFragmentActivity.class);
                } else {
                    intent = new Intent(owner.fragment.getActivity(),
                            FloatingActivity.class);
                }
                intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
				intent.putExtra("new", true);
				// The target is owner_id and aid joined by an underscore. For example, owner_id = 5 and aid = 42
				// give "5_42".
				intent.putExtra("target",
						String.valueOf(audio.owner_id) + "_"
								+ String.valueOf(audio.aid));
				intent.putExtra("title", audio.artist + " - "
						+ audio.title);
				owner.fragment.getActivity().startActivity(intent);

				break;
			case 3:
				// The action is chosen by the captured cached flag, not by a fresh database check.
				if (!cached) {
					helper.uploadAudio(audio);
				}

				else {
					// The Audio's flag and the list change only when removeFromCache reports
					// success, so a failed removal leaves the row shown as cached.
					if (helper.removeFromCache(audio)) {
						audio.cached = false;
						owner.fragment.audioAdapter.notifyDataSetChanged();
					}
				}
				break;
			case 4:
				com.quavoto.inhaler.helper.audioServiceAddAudio(Lounge.context, audio);
				break;
			case 5:
				helper.downloadAudio(owner.fragment.getActivity(), audio);
				break;
			}

		}
	}
}
