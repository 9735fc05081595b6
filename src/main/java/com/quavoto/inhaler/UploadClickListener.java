/*
 * Starts UploaderService with a video-upload bundle built from the fields VideoUploadDialog's
 * listeners filled in.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class UploadClickListener implements DialogInterface.OnClickListener
{
	final VideoUploadDialog owner;
	
	UploadClickListener(VideoUploadDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		Intent uploader = new Intent(owner.context, UploaderService.class);
		Bundle bundle = new Bundle();
		// video upload task
		bundle.putInt("task", UploaderService.TASK_UPLOAD_VIDEO);
		
		// group_id is added only for negative ids, which the dialog marks as group uploads.
		if (owner.groupUpload)
			bundle.putLong("group_id", owner.groupId);
		
		// A side upload sends side_url and a flag; otherwise the local uri is sent.
		if (owner.sideUpload)
		{
			bundle.putString("side_url", owner.sideUrl);
			bundle.putBoolean("side_uploading", true);
		}
		else
			bundle.putString("uri", owner.uri);
		
		bundle.putString("title", owner.title);
		bundle.putString("description", owner.description);
		bundle.putBoolean("autopost", owner.autopost);
		bundle.putBoolean("autoreplay", owner.autoreplay);
		uploader.putExtras(bundle);
		owner.context.startService(uploader);
	}
}
