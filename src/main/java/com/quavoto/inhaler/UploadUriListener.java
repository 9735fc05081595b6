/*
 * Sends the same upload request as UploadBucketItemListener2, but for a file Uri: only
 * uri.getPath() is sent as the path, with the session user id as owner.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UploadUriListener implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final Uri uri;

    UploadUriListener(ProfileActivity profileActivity, Uri fileUri) {
        activity = profileActivity;
        uri = fileUri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity.context, UploaderService.class);
        intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
        intent.putExtra("path", uri.getPath());
        intent.putExtra("owner_id", Account.user_id);
        activity.startService(intent);
    }
}
