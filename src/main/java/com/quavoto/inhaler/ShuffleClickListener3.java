/*
 * Shuffles every cached track and starts playback from the first one, opening the player screen as
 * well.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

class ShuffleClickListener3 implements View.OnClickListener {
    final CachedMusicFragment fragment;

    ShuffleClickListener3(CachedMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens until the tracks tab has an adapter with at least one track.
        if (fragment.tracksTab.adapter != null && fragment.tracksTab.adapter.getCount() > 0) {
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
            intent.putExtra("fragment", 27);
            fragment.startActivity(intent);
            // A copy is shuffled so the adapter's own list keeps its order.
            ArrayList songsList = new ArrayList();
            songsList.addAll(fragment.tracksTab.adapter.allTracks);
            Collections.shuffle(songsList);
            helper.startAudioService(Lounge.context, songsList, 0);
        }
    }
}
