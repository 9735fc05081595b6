/*
 * Closes this PIN-lock activity when a broadcast announces a lock window with a different
 * window_id, so that only one lock screen stays open.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PinLockReceiver extends BroadcastReceiver {

	final LockerActivity activity;
	
	PinLockReceiver(LockerActivity activity) {
		this.activity = activity;
	}
	
	@Override public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra reads as 0.
		int receivedWindowId = intent.getIntExtra("window_id", 0);
		if (receivedWindowId != activity.windowId) { //Another activity created
			helper.WriteError("another PIN-lock launched");
			activity.finish();
		}
	}
}
