/*
 * Opens the recently played list when its title is tapped. The activity is chosen by device class
 * the same way as for the top-artists title, and the extras pair a list fragment code with the
 * recent-tracks mode.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class LaunchFragment35Listener implements View.OnClickListener {
    final LicenseFragment owner;

    LaunchFragment35Listener(LicenseFragment owner) {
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
        intent.putExtra("fragment", Const.FRAGMENT_CODE_ARTIST_LIST);
        intent.putExtra("mode", TrackListFragment.modeRecent);
        owner.getActivity().startActivity(intent);

    }
}
