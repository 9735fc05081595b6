/*
 * When the broadcast's ACTION extra equals the UPDATECOUNTERS string, this asks the activity to
 * refresh its side-menu counters; other values are ignored. The extra must be present, since
 * equals is called on it.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CountersUpdateReceiver extends BroadcastReceiver {
    final VkDialogActivity activity;

    CountersUpdateReceiver(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION");
        if (action.equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS")) {
            activity.updateSideMenuCounters();
        }
    }

}
