/*
 * Handles the two-item menu that PhotoPickClickListener shows on the user's own profile. Item 0
 * opens picker fragment 29 with temp_images_count 0, only_gallery set and an attach limit of 1,
 * using request code 4444. Item 1 loads the photo list with PhotoListLoadTask, the same step taken
 * at once on other profiles. Other values do nothing.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

class PhotoPickChoiceListener implements DialogInterface.OnClickListener {
    final PhotoPickClickListener parent;

    PhotoPickChoiceListener(PhotoPickClickListener photoPickClickListener) {
        parent = photoPickClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent intent = new Intent(parent.activity.context, MainFragmentActivity.class);
                intent.putExtra("fragment", 29);
                intent.putExtra("temp_images_count", 0);
                intent.putExtra("only_gallery", true);
                intent.putExtra("attach_limit", 1);
                parent.activity.startActivityForResult(intent, 4444);
                break;
            case 1:
                new PhotoListLoadTask(parent.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                break;
        }
    }
}
