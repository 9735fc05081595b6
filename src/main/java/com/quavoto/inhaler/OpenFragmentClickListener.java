/*
 * Click handler that opens the artist's top-tracks list. On tablets it starts FloatingActivity,
 * and on other devices MainFragmentActivity. Both get the same extras: the fragment code, the
 * artist name and the top-tracks mode.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenFragmentClickListener implements View.OnClickListener {

    final ArtistInfoFragment owner;

    OpenFragmentClickListener(ArtistInfoFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        Intent intent;

        // The tablet check uses Lounge.context, while the intent is built from the fragment's
        // activity.
        if (helper.isTablet(Lounge.context)) {
            intent = new Intent(owner.getActivity(), FloatingActivity.class);
        } else {
            intent = new Intent(owner.getActivity(), MainFragmentActivity.class);
        }

        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_LIST);
        // owner.artist must be set before a click, because its name is read here.
        intent.putExtra("name", owner.artist.name);
        intent.putExtra("mode", TrackListFragment.modeTopTracks);
        owner.getActivity().startActivity(intent);

    }
}
