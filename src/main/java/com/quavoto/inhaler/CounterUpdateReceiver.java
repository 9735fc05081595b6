/*
 * Broadcast receiver that refreshes the activity's side-menu counters only when the intent's
 * ACTION extra equals the UPDATECOUNTERS string; other values are ignored.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CounterUpdateReceiver extends BroadcastReceiver {

	final ProfileActivity activity;
	CounterUpdateReceiver(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION").equals(
				"com.quavoto.inhaler.broadcast.UPDATECOUNTERS")) {
			activity.updateSideMenuCounters();
		}
	}
}
