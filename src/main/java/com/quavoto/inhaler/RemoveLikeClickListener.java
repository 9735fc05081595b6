/*
 * Click handler that starts a LikeTask3 for the current pager photo with false as the third
 * argument, so that task calls removePhotoTag instead of confirmPhotoTag.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Photo;

class RemoveLikeClickListener implements View.OnClickListener {
    final PhotoViewerFragment fragment;
    
    RemoveLikeClickListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // tag_id is passed as the owner argument and oid as the user argument, in the Long, Long,
        // Boolean, Integer, Long order that runLikeRequest casts.
        long cur = fragment.photos.get(fragment.photoPager.getCurrentItem()).pid;
        long owner = fragment.photos.get(fragment.photoPager.getCurrentItem()).tag_id;
        long uid = fragment.photos.get(fragment.photoPager.getCurrentItem()).oid;
        int pos = fragment.photoPager.getCurrentItem();
        (new LikeTask3(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
                                    Long.valueOf(owner), Long.valueOf(cur), Boolean.valueOf(false), Integer.valueOf(pos), Long.valueOf(uid)
                                  });
    }
}
