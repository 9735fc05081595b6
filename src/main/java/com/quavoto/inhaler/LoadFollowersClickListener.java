/*
 * On click, opens the user-list screen in followers mode for the profile's uid. Tablets get it in
 * a floating activity and phones in the full-screen fragment host.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class LoadFollowersClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    LoadFollowersClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent;
        // helper.isTablet only picks the host activity; both hosts receive the same extras.
        if (helper.isTablet(Lounge.context))
            intent = new Intent(activity.context, FloatingActivity.class);
        else
            intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKUSERS_LIST);
        intent.putExtra("LOAD_FOLLOWERS", true);
        intent.putExtra("uid", activity.uid);
        activity.startActivity(intent);
    }
}
