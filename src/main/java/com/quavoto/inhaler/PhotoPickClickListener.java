/*
 * Click listener for the profile photo. On another user's profile it loads the photo list straight
 * away. On the user's own profile it first asks whether to change the photo or open it, and
 * PhotoPickChoiceListener acts on the answer, reaching the activity through this listener.
 */
package com.quavoto.inhaler;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.View;

class PhotoPickClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    PhotoPickClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.myProfile) {
            new PhotoListLoadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(activity.context);
            // The order change_photo then open must match cases 0 and 1 in
            // PhotoPickChoiceListener.
            String[] items = new String[]{
                activity.getString(R.string.change_photo),
                activity.getString(R.string.open)
            };
            builder1.setItems(items, new PhotoPickChoiceListener(this));
            builder1.show();
        }
    }
}
