/*
 * On click, opens the videos fragment for the profile's uid. Unlike the sibling listeners it skips
 * the tablet check and always uses MainFragmentActivity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenUserFragmentClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    OpenUserFragmentClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_VIDEOS);
        intent.putExtra("uid", activity.uid);
        activity.startActivity(intent);
    }
}
