/*
 * On click, opens the groups fragment for the profile's uid, floating on tablets and full-screen
 * otherwise. Unlike OpenPublicsFragmentClickListener, it sends no only_publics extra.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenFragment15ClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    OpenFragment15ClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent;
        if (helper.isTablet(Lounge.context))
            intent = new Intent(activity.context, FloatingActivity.class);
        else
            intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VKGROUPS);
        intent.putExtra("uid", activity.uid);
        activity.startActivity(intent);
    }
}
