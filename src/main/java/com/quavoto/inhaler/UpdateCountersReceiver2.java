/*
 * Performs the same counter refresh for MainFragmentActivity: a broadcast whose ACTION extra
 * equals UPDATECOUNTERS triggers updateSideMenuCounters. Other values are ignored.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of UI update events.
 * Updates notification counters
 *
 */
class UpdateCountersReceiver2 extends BroadcastReceiver {
	final MainFragmentActivity mainFragmentActivity;
	UpdateCountersReceiver2(MainFragmentActivity la) {
		super();
		this.mainFragmentActivity = la;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION");
		// The extra must be present, since its value is compared without a null check.
		if (action.equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS")) {
			mainFragmentActivity.updateSideMenuCounters();
		}
	}
}
