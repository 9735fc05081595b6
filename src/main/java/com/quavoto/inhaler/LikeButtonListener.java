package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Photo;

class LikeButtonListener implements android.view.View.OnClickListener {
    final PhotoViewerFragment fragment;

    LikeButtonListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        long ownerId = fragment.photos.get(fragment.photoPager.getCurrentItem()).oid;
        long photoId = fragment.photos.get(fragment.photoPager.getCurrentItem()).pid;
        String accessKeyId = fragment.photos.get(fragment.photoPager.getCurrentItem()).access_key;
        // Depends on user_likes of the current photo: when user_likes is false SendMessageTask7 runs with the access
        // key, otherwise PhotoUnlikeTask runs without it. Both get the page index captured at
        // click time, so later swipes do not change it.
        if (!fragment.photos.get(fragment.photoPager.getCurrentItem()).user_likes) {
            new SendMessageTask7(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
                Long.valueOf(ownerId), Long.valueOf(photoId), Integer.valueOf(fragment.photoPager.getCurrentItem()), accessKeyId
            });
        } else {
            new PhotoUnlikeTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
                Long.valueOf(ownerId), Long.valueOf(photoId), Integer.valueOf(fragment.photoPager.getCurrentItem())
            });
        }
    }
}
