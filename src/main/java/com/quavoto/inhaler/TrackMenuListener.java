/*
 * Carries out the action picked in the long-press dialog for one cached track. The which index
 * follows the order of choices in TrackLongClickListener. Depending on the choice, it starts
 * MainFragmentActivity or FloatingActivity with a fragment code and extras, removes the track from
 * the cache and the list adapter, or queues the track.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

import com.perm.kate.api.Audio;

class TrackMenuListener implements DialogInterface.OnClickListener {
    final TrackLongClickListener parent;
    final Audio track;

    TrackMenuListener(TrackLongClickListener target, Audio track) {
        super();
        this.parent = target;
        this.track = track;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null track makes every choice a no-op.
        if (track != null) {

            Intent intent;
            switch (which) {
                case 3:
                    // The row leaves the list only when the cache reports that the removal
                    // succeeded, which keeps list and cache in step.
                    if (parent.fragment.cacheManager.removeFromCache(track)) {
                        parent.fragment.adapter.remove(track);
                        parent.fragment.adapter.notifyDataSetChanged();
                    }
                    break;

                // Artist info is looked up by the track's artist string.
                case 0:
                    intent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_INFO);
                    intent.putExtra("name", track.artist);
                    parent.fragment.getActivity().startActivity(intent);
                    break;

                case 1:
                    intent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_VKSEARCH);
                    // The search uses the artist alone as its query and opens on the music tab.
                    intent.putExtra("query", track.artist);
                    intent.putExtra("tabCode", Const.TAB_CODE_MUSIC);
                    parent.fragment.getActivity().startActivity(intent);
                    break;

                case 2:
                    // Phones open similar tracks in MainFragmentActivity, while tablets open them
                    // in FloatingActivity.
                    if (!helper.isTablet(Lounge.context)) {
                        intent = new Intent(parent.fragment.getActivity(), MainFragmentActivity.class);
                    } else {
                        intent = new Intent(parent.fragment.getActivity(), FloatingActivity.class);
                    }
                    intent.putExtra("fragment", Const.FRAGMENT_CODE_RECOMMENDED_TRACKS);
                    intent.putExtra("new", true);
                    // Owner id and id joined by an underscore, so owner_id = 5 and aid = 7 give "5_7".
                    intent.putExtra("target", String.valueOf(track.owner_id) + "_" + String.valueOf(track.aid));
                    intent.putExtra("title", track.artist + " - " + track.title);
                    parent.fragment.getActivity().startActivity(intent);
                    break;

                case 4:
                    // Queues the track without opening the player screen.
                    helper.audioServiceAddAudio(Lounge.context, track);
                    break;

            }

        }
    }
}
