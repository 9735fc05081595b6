/*
 * Refreshes the activity's side menu counters when a broadcast's
 * com.quavoto.inhaler.broadcast.ACTION extra equals the UPDATECOUNTERS value. Any other value
 * leaves the menu unchanged, and the extra must be present.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CountersReceiver extends BroadcastReceiver
{
    final GroupActivity activity;

    CountersReceiver(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION").equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS"))
            activity.updateSideMenuCounters();
    }
}
