/*
 * Carries out the item chosen in a cached track's long-press menu: artist info, a music search for
 * the artist, similar tracks, removal from the cache, or adding the track to the play queue.
 * Indices follow the menu order built by AudioItemLongClickListener3, and the fragment is reached
 * through that listener.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.Audio;

class AudioMenuClickListener3 implements DialogInterface.OnClickListener {
    final AudioItemLongClickListener3 listener;
    final Audio audio;

    AudioMenuClickListener3(AudioItemLongClickListener3 listener, Audio audio) {
        this.listener = listener;
        this.audio = audio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null track turns every choice into a no-op.
        if (audio != null) {
            Intent intent;
            switch (which) {
                case 1:
                    intent = new Intent(listener.fragment.getActivity(), MainFragmentActivity.class);
                    // The search query is the artist name alone, opened on the music tab.
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    intent.putExtra("query", audio.artist);
                    intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    listener.fragment.getActivity().startActivity(intent);
                    break;
                case 2:
                    // Similar tracks open in the main fragment activity on phones and in a
                    // floating activity on tablets.
                    if (!helper.isTablet(Lounge.context))
                        intent = new Intent(listener.fragment.getActivity(), MainFragmentActivity.class);
                    else
                        intent = new Intent(listener.fragment.getActivity(), FloatingActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                    intent.putExtra("new", true);
                    // target joins audio.owner_id and audio.aid with an underscore, so 5 and 12 give
                    // "5_12".
                    intent.putExtra("target", String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid));
                    intent.putExtra("title", audio.artist + " - " + audio.title);
                    listener.fragment.getActivity().startActivity(intent);
                    break;
                // Case 0 sits after case 2 here, but dispatch is by index, so the menu order still
                // holds.
                case 0:
                    intent = new Intent(listener.fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                    intent.putExtra("name", audio.artist);
                    listener.fragment.getActivity().startActivity(intent);
                    break;
                case 3:
                    // The list changes only when the cache removal succeeds, and the adapter is
                    // notified so it redraws without the track.
                    if (listener.fragment.cacheManager.removeFromCache(audio)) {
                        listener.fragment.adapter.remove(audio);
                        listener.fragment.adapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    helper.audioServiceAddAudio(Lounge.context, audio);
                    break;
            }
        }
    }
}
