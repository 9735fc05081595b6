package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.Photo;

class CopyToAlbumListener implements android.content.DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;
    final long ownerId;
    final long photoId;

    CopyToAlbumListener(PhotoViewerFragment fragment, long owner, long photo) {
        this.fragment = fragment;
        ownerId = owner;
        photoId = photo;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // Owner and photo id were captured when the dialog opened. The access key access_key is read from
        // the page current at click time.
        new CopyPhotoTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
            Long.valueOf(ownerId), Long.valueOf(photoId), fragment.photos.get(fragment.photoPager.getCurrentItem()).access_key
        });
    }
}
