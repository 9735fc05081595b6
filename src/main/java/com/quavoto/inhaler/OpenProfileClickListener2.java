/*
 * Click handler on the artist info screen that opens the artist grid fragment in albums mode for
 * fragment.artist.name. The hosting activity is FloatingActivity or MainFragmentActivity,
 * depending on the tablet check.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenProfileClickListener2 implements View.OnClickListener {
    final ArtistInfoFragment fragment;

    OpenProfileClickListener2(ArtistInfoFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // helper.isTablet(Lounge.context) picks the activity. Both activities get the same extras.
        if (helper.isTablet(Lounge.context)) {
            intent = new Intent(fragment.getActivity(), FloatingActivity.class);
        } else {
            intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        }
        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_GRID);
        // The name is read at click time, so fragment.artist must be set by then.
        intent.putExtra("name", fragment.artist.name);
        intent.putExtra("mode", LastfmGridFragment.MODE_ALBUMS);
        fragment.getActivity().startActivity(intent);
    }
}
