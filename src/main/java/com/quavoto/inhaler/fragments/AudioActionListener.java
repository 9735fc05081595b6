/*
 * Carries out the action picked from a track's long-press dialog. The chosen index opens the
 * artist's info, runs a music search for the artist, opens similar tracks, caches or uncaches the
 * track, or adds it to the play queue. It reaches the hosting activity, the cache and the list
 * adapter through parent.owner, the FriendsFragment that built the dialog. The index order must
 * match the items array built in AudioLongClickListener.
 */
package com.quavoto.inhaler.fragments;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.DialogInterface;
import android.content.Intent;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.Utils;
import com.perm.kate.api.Audio;

class AudioActionListener implements DialogInterface.OnClickListener {
    final AudioLongClickListener parent;
    final Audio audio;
    /**
     * Cache state read when the dialog was built. It decides whether choice 3 uploads or removes,
     * matching the label the user saw.
     */
    final boolean inCache;

    AudioActionListener(AudioLongClickListener parent, Audio audio, boolean inCache) {
        this.parent = parent;
        this.audio = audio;
        this.inCache = inCache;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        // With a null track, every choice is ignored.
        if (audio != null) {
            // Each case number is the position of its label in AudioLongClickListener's items
            // array, so reordering one means reordering the other.
            switch (which) {
                case 0:
                    intent = new Intent(parent.owner.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);//AUDIO_INFO
                    intent.putExtra("name", audio.artist);
                    parent.owner.getActivity().startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(parent.owner.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    intent.putExtra("query", audio.artist);
                    intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    parent.owner.getActivity().startActivity(intent);
                    break;
                case 2:
                    // Portrait opens the similar-tracks screen full size in MainFragmentActivity,
                    // and landscape opens it in FloatingActivity.
                    if (!helper.isLandscape(Lounge.context))
                        intent = new Intent(parent.owner.getActivity(), MainFragmentActivity.class);
                    else
                        intent = new Intent(parent.owner.getActivity(), FloatingActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);//AUDIO_SIMILAR
                    intent.putExtra("new", true);
                    // The target joins owner_id and aid with an underscore. For example, 5 and 12 give
                    // "5_12".
                    intent.putExtra("target", String.valueOf(audio.owner_id) + "_" + String.valueOf(audio.aid));
                    intent.putExtra("title", audio.artist + " - " + audio.title);
                    parent.owner.getActivity().startActivity(intent);
                    break;
                case 3:
                    // The list is only marked and redrawn after a removal that reports success. An
                    // upload does not touch audio.cached or the adapter here.
                    if (!inCache) {
                        parent.owner.cache.uploadAudio(audio);
                    } else {
                        boolean deleted = parent.owner.cache.removeFromCache(audio);
                        if (deleted) {
                            audio.cached = false;
                            parent.owner.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 4:
                    helper.audioServiceAddAudio(Lounge.context, audio);
                    break;
                // Any other index does nothing.
                default:
                    break;
            }
        }
    }
}
