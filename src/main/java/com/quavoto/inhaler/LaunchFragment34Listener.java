/*
 * Opens the top-artists grid when its section title is tapped. Tablets get FloatingActivity and
 * other devices get MainFragmentActivity; both receive the same fragment code and mode extras,
 * which pick the screen the new activity shows.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class LaunchFragment34Listener implements View.OnClickListener {
    final LicenseFragment owner;

    LaunchFragment34Listener(LicenseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (helper.isTablet(Lounge.context)) {
            intent = new Intent(owner.getActivity(),
                    FloatingActivity.class);
        } else {
            intent = new Intent(owner.getActivity(),
                    MainFragmentActivity.class);
        }
        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_GRID);
        intent.putExtra("mode", LastfmGridFragment.MODE_TOP_ARTISTS);
        owner.getActivity().startActivity(intent);

    }
}
