/*
 * Plays the tapped cached track from the filtered list and opens the player screen.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TrackClickListener implements AdapterView.OnItemClickListener {
    final TracksFragment fragment;

    TrackClickListener(TracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // Taps before the loader has set the adapter are ignored.
        if (fragment.adapter == null)
            return;

        // Header rows shift list positions, so they are subtracted to index filteredAudios. For
        // example, position 3 with one header starts playback at index 2.
        helper.startAudioService(Lounge.context, fragment.adapter.filteredAudios, position - fragment.listView.getHeaderViewsCount());
        Intent intent = new Intent(fragment.getActivity().getApplicationContext(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_PLAYER);
        fragment.startActivity(intent);

    }

}
