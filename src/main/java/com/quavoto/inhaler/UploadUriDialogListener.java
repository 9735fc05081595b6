/*
 * Starts UploaderService to upload the file named by the uri's path as the group's profile photo.
 * owner_id is the negated group id, so group.id 42 becomes -42.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UploadUriDialogListener implements DialogInterface.OnClickListener {
	private final GroupActivity activity;
	private final Uri uri;

	UploadUriDialogListener(GroupActivity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		Intent intent = new Intent(activity.context, UploaderService.class);
		intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
		intent.putExtra("path", uri.getPath());
		intent.putExtra("owner_id", -activity.group.id);
		activity.startService(intent);
	}
}
