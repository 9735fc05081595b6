/*
 * On any broadcast it receives, logs a message and calls MainActivity.registerGCM with the
 * context, 0 and true.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	 
    @Override
    public  void onReceive(Context context, Intent intent) {
        helper.WriteError("On BootCompleted called");
	      // Register GCM things
	      MainActivity.registerGCM(context, 0, true);
    }
}
