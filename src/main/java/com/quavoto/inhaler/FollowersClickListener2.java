/*
 * Click listener that starts MainFragmentActivity on the FRAGMENT_CODE_ALBUMS_LIST fragment,
 * passing the shown profile's uid under the key "uid" in the same way as the friends listeners.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class FollowersClickListener2 implements View.OnClickListener {
    final ProfileActivity activity;

    FollowersClickListener2(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_ALBUMS_LIST);
        // activity.uid is set even before profileUser loads.
        intent.putExtra("uid", activity.uid);
        activity.startActivity(intent);
    }
}
