/*
 * Click handler that opens the address in the our_site_warn string resource with an ACTION_VIEW
 * intent, started from the given AudioWarningActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenSiteClickListener implements View.OnClickListener {
    final AudioWarningActivity activity;

    OpenSiteClickListener(AudioWarningActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {

        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.our_site_warn))));
    }
}
