package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class BucketUploadClickListener implements android.content.DialogInterface.OnClickListener {	
	
	private final ProfileEditorFragment fragment;
	private final BucketItem item;

	BucketUploadClickListener(ProfileEditorFragment fragment,
			BucketItem item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Uses the same extras as UriUploadClickListener: task 7, a file path and Account.user_id
		// as read at click time.
		Intent intent = new Intent(fragment.getActivity(), UploaderService.class);
		intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
		intent.putExtra("path", item.path);
		intent.putExtra("owner_id", Account.user_id);	
		fragment.getActivity().startService(intent);			
	}
}
