/*
 * On OK, starts UploaderService to upload a captured photo as the profile photo. It passes the
 * file path from the URI and the current user id.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UriUploadClickListener implements android.content.DialogInterface.OnClickListener {
	
	private final ProfileEditorFragment fragment;
	private final Uri imageUri;

	UriUploadClickListener(ProfileEditorFragment fragment,
			Uri imageUri) {
		this.fragment = fragment;
		this.imageUri = imageUri;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = new Intent(fragment.getActivity(), UploaderService.class);
		intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
		// getPath keeps only the path part of the URI and drops the scheme and authority.
		intent.putExtra("path", imageUri.getPath());
		// Account.user_id is read when OK is pressed, not when the dialog was built.
		intent.putExtra("owner_id", Account.user_id);	
		fragment.getActivity().startService(intent);			
	}
}
