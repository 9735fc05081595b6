/*
 * Handler callback for a completed ban that shows the ban-complete toast and hides the ban menu
 * item; it does this for any message it is given.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class BanCompleteCallback implements Handler.Callback {
    final ProfileActivity activity;

    BanCompleteCallback(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Toast.makeText(activity.context, activity.getString(R.string.user_ban_complete), Toast.LENGTH_SHORT).show();
        activity.banItem.setVisible(false);
        // Returning true tells the Handler that the message is fully handled.
        return true;
    }
}
