/*
 * Logs each received broadcast, then re-runs MainActivity.registerGCM with the given context.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		helper.WriteError("On AppUpdate called");
		MainActivity.registerGCM(context, 0, true);
	}
}
