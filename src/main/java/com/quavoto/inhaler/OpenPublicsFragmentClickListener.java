/*
 * On click, opens the groups fragment for the profile's uid with the only_publics flag set. It
 * shows it floating on tablets and full-screen in the fragment host otherwise.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenPublicsFragmentClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    OpenPublicsFragmentClickListener(ProfileActivity activity) {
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
        // This extra is the only difference from OpenFragment15ClickListener, which opens the same
        // fragment without it.
        intent.putExtra("only_publics", true);
        activity.startActivity(intent);
    }
}
