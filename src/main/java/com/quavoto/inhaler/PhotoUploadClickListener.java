package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class PhotoUploadClickListener implements DialogInterface.OnClickListener {
    final GroupProfileFragment fragment;
    final Uri uri;

    PhotoUploadClickListener(GroupProfileFragment fragment, Uri uri) {
    	this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	
    		// Starts UploaderService with the file's path rather than the Uri. It passes task code
    		// 7 and the negated group.gid as owner_id.
    		Intent intent = new Intent(fragment.getActivity(), UploaderService.class);
    		intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
    		intent.putExtra("path", uri.getPath());
    		intent.putExtra("owner_id", -fragment.group.gid);
    		fragment.getActivity().startService(intent);
    	
    }
}
