/*
 * Starts UploaderService to upload the file at item.path as the group's profile photo.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class UploadPathDialogListener implements DialogInterface.OnClickListener {
	private final GroupActivity activity;
	private final BucketItem item;

	UploadPathDialogListener(GroupActivity activity, BucketItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(activity.context, UploaderService.class);
		intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
		intent.putExtra("path", item.path);
		// The owner id is the negated group id, so group.id 42 becomes owner_id -42.
		intent.putExtra("owner_id", -activity.group.id);
		activity.context.startService(intent);
	}
}
