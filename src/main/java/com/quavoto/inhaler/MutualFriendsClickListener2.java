/*
 * Click listener that opens the friends fragment for the shown profile's uid with the extra
 * "mutual" set to true; apart from that flag the intent is the same as FriendsClickListener's.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class MutualFriendsClickListener2 implements View.OnClickListener {
    final ProfileActivity activity;

    MutualFriendsClickListener2(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_FRIENDS);
        intent.putExtra("uid", activity.uid);
        intent.putExtra("mutual", true);
        activity.startActivity(intent);
    }
}
