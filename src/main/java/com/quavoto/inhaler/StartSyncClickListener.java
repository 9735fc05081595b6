/*
 * The OK button of the resync confirmation. It starts the uploader service with the task code for
 * syncing all cached albums, from the library fragment's activity.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class StartSyncClickListener implements DialogInterface.OnClickListener {

	final LibraryFragment fragment;
	
	StartSyncClickListener(LibraryFragment f){
		fragment=f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent=new Intent(fragment.getActivity(),UploaderService.class);
		intent.putExtra("task",UploaderService.TASK_SYNC_CACHE_ALBUMS_ALL);
		
		fragment.getActivity().startService(intent);
	}

}
