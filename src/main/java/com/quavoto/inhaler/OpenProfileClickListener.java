/*
 * Opens a grid of artists similar to the fragment's artist. Tablets get FloatingActivity and other
 * devices MainFragmentActivity, both with the same fragment code, artist name and similar-mode
 * extras.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenProfileClickListener implements View.OnClickListener {
    final ArtistInfoFragment fragment;

    OpenProfileClickListener(ArtistInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Tablet detection uses the app-wide Lounge.context, not the fragment's activity.
        if (helper.isTablet(Lounge.context))
            intent = new Intent(fragment.getActivity(), FloatingActivity.class);
        else
            intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_GRID);
        intent.putExtra("name", fragment.artist.name);
        intent.putExtra("mode", LastfmGridFragment.MODE_SIMILAR);
        fragment.getActivity().startActivity(intent);
    }
}
