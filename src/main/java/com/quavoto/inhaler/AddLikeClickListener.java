/*
 * Click handler that starts a LikeTask3 for the photo shown in the fragment's pager. It passes
 * true as the third argument, which makes that task call confirmPhotoTag.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Photo;

class AddLikeClickListener implements View.OnClickListener {
    final PhotoViewerFragment fragment;
    
    AddLikeClickListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        // The pid, tag_id and oid values are read from the current item. tag_id goes in as the
        // owner argument and oid as the user argument, in the Long, Long, Boolean, Integer, Long
        // order that LikeTask3.runLikeRequest casts.
        long cur = fragment.photos.get(fragment.photoPager.getCurrentItem()).pid;
        long owner = fragment.photos.get(fragment.photoPager.getCurrentItem()).tag_id;
        long uid = fragment.photos.get(fragment.photoPager.getCurrentItem()).oid;
        int pos = fragment.photoPager.getCurrentItem();
        (new LikeTask3(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
                                    Long.valueOf(owner), Long.valueOf(cur), Boolean.valueOf(true), Integer.valueOf(pos), Long.valueOf(uid)
                                  });
    }
}
