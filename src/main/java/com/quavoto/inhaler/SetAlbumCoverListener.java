package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class SetAlbumCoverListener implements android.content.DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;
    final long albumId;
    final long ownerId;
    final long photoId;

    SetAlbumCoverListener(PhotoViewerFragment photoviewerfragment, long owner, long photo, long album) {
        fragment = photoviewerfragment;
        ownerId = owner;
        photoId = photo;
        albumId = album;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The task receives owner, photo, page index, album, an order different from the
        // constructor's. The page index is read when OK is pressed.
        new SetCoverTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
            Long.valueOf(ownerId), Long.valueOf(photoId), Integer.valueOf(fragment.photoPager.getCurrentItem()), Long.valueOf(albumId)
        });
    }
}
