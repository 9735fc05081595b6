/*
 * Broadcast receiver that reloads the profile when a broadcast carries this activity's random_key
 * and the profile has not loaded yet.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class KeyReceiver extends BroadcastReceiver {
    final ProfileActivity activity;

    KeyReceiver(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int key = intent.getExtras().getInt("random_key");
        // A broadcast with another instance's key is ignored, so only the activity that created
        // this key reloads.
        if (key == activity.randomKey)
            if (!activity.isLoaded) activity.loadProfile(true, true);
    }
}
