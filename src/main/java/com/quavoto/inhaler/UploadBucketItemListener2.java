/*
 * Dialog button listener that sets a BucketItem as the profile photo. It starts UploaderService
 * with TASK_UPLOAD_PROFILE_PHOTO, the item's path and the session user id as owner, so the upload
 * runs in the service rather than in the activity.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;

class UploadBucketItemListener2 implements DialogInterface.OnClickListener {
    final ProfileActivity activity;
    final BucketItem item;

    UploadBucketItemListener2(ProfileActivity profileActivity, BucketItem bucketItem) {
        activity = profileActivity;
        item = bucketItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity.context, UploaderService.class);
        intent.putExtra("task", UploaderService.TASK_UPLOAD_PROFILE_PHOTO);
        intent.putExtra("path", item.path);
        intent.putExtra("owner_id", Account.user_id);
        activity.startService(intent);
    }
}
