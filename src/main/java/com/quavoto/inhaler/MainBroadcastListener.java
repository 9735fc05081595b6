/*
 * Refreshes MainActivity's side menu counters when a broadcast carries the UPDATECOUNTERS value in
 * its ACTION extra. Other values are ignored.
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
class MainBroadcastListener extends BroadcastReceiver {
	final MainActivity mainActivity;
	MainBroadcastListener(MainActivity la) {
		super();
		this.mainActivity = la;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getStringExtra("com.quavoto.inhaler.broadcast.ACTION");
		// The action comes from an extra, not from Intent.getAction. Each broadcast delivered here
		// must carry that extra, since its value is compared without a null check.
		if (action.equals("com.quavoto.inhaler.broadcast.UPDATECOUNTERS")) {
			mainActivity.updateSideMenuCounters();
		}
		
	}
}
