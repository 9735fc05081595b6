/*
 * Click listener that opens the photo album fragment in photos-with-user mode for the shown user,
 * titled with the photos_with_user string; unlike the friends listeners it reads user.uid rather
 * than activity.uid.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PhotosWithUserClickListener2 implements View.OnClickListener {
    final ProfileActivity activity;

    PhotosWithUserClickListener2(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.context, MainFragmentActivity.class);
        intent.putExtra("fragment", Const.FRAGMENT_CODE_PHOTO_ALBUM);
        // Uses user.uid, so the profile must be loaded before this is tapped.
        intent.putExtra("uid", activity.user.uid);
        intent.putExtra("title", activity.context.getResources().getString(R.string.photos_with_user));
        intent.putExtra("photosWithUser", true);
        activity.startActivity(intent);
    }
}
