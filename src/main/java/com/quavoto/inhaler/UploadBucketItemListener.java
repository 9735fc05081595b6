/*
 * On a dialog click, requests a profile-photo upload of the chosen bucket item's file path; the
 * dialog and its listener take no further part once the service is started.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class UploadBucketItemListener implements DialogInterface.OnClickListener
{
	final GroupProfileFragment	owner;
	final BucketItem			item;

	UploadBucketItemListener(final GroupProfileFragment owner, final BucketItem item)
	{
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The upload is handed to UploaderService. owner_id is group.gid negated, so owner.group
		// must be loaded.
		Intent intent = new Intent(owner.getActivity(), UploaderService.class);
		intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
		intent.putExtra("path", item.path);
		intent.putExtra("owner_id", -owner.group.gid);
		owner.getActivity().startService(intent);
	}
}
