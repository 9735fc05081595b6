/*
 * Feeds sync progress broadcasts to the cache sync activity, or closes the activity once the
 * finish extra is true.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncProgressReceiver extends BroadcastReceiver {

	final CacheSyncActivity activity;
	
	SyncProgressReceiver(CacheSyncActivity act){
		activity=act;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Missing extras default to indeterminate, progress 0 of 100 and null texts. The
		// indeterminate flag is read from the "intermediate" key.
		boolean indeterminate=intent.getBooleanExtra("intermediate",true);
		String text1=intent.getStringExtra("text1");
		String text2=intent.getStringExtra("text2");
		int max=intent.getIntExtra("max_progress",100);
		int progress=intent.getIntExtra("progress",0);
		boolean finish=intent.getBooleanExtra("finish",false);
		
		if(!finish){
			activity.updateUI(text1,text2,progress,max,indeterminate);
		}
		else{
			activity.finish();
		}
	}

}
