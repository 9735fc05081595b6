/*
 * Runs a sync through activity.syncHelper and, only if it returns without throwing, sends empty
 * message 0 to the handler so it can refresh; a thrown error is only logged and no message is
 * sent.
 */
package com.quavoto.inhaler;

import android.os.Handler;

class SyncRunnable implements Runnable {
	final MainActivity activity;
	final Handler handler;

	SyncRunnable(MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {					
		//sync
		try{			
			activity.syncHelper.sync(58664023L, false, null,null);
	    	handler.sendEmptyMessage(0);
		}
		catch(Exception ex){
			helper.WriteDebug("Error "+ex.getMessage());
		}

	}
}
