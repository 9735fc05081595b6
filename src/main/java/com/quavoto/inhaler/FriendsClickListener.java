/*
 * Click listener that starts MainFragmentActivity on the friends fragment for the shown profile's
 * uid; MutualFriendsClickListener2 builds the same intent plus a mutual flag.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class FriendsClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    FriendsClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
        // activity.uid is set even before profileUser loads.
        intent.putExtra("uid", activity.uid);
        activity.startActivity(intent);
    }
}
