/*
 * Sends the uploader service the cancel task for the all-albums sync, then closes the sync
 * activity without waiting for the service.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class UploadAndFinishListener implements View.OnClickListener {

	final CacheSyncActivity activity;
	
	UploadAndFinishListener(CacheSyncActivity act){
		activity=act;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent=new Intent(activity.context,UploaderService.class);
		intent.putExtra("task",UploaderService.TASK_SYNC_CACHE_ALBUMS_ALL_CANCEL);
        activity.startService(intent);
        activity.finish();
	}

}
