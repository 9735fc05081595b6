package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

/**
 * Opens fragment 26 with the viewed user's groups.
 */
class UserGroupsClickListener2 implements View.OnClickListener {
    final ProfileActivity activity;

    UserGroupsClickListener2(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VK_MUSIC_MAIN);
        // Uses the key "user_id", unlike the other listeners, which use "uid". It also needs
        // user to be loaded.
        intent.putExtra("user_id", activity.user.uid);
        activity.startActivity(intent);
    }
}
