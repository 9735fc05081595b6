/*
 * Dialog button listener that runs RemoveFriendTask3 for the activity. Below API level 11 it is
 * started with a plain execute, and from 11 on it goes through the activity's executeTask.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.Build;

class PhotoChangeListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;

    PhotoChangeListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (Build.VERSION.SDK_INT < 11) new RemoveFriendTask3(activity).execute();
        else activity.executeTask(new RemoveFriendTask3(activity));
    }
}
