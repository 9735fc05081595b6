/*
 * Handles OK in the set-as-cover dialog. It starts SetCoverTask on the thread pool with the owner,
 * photo and album ids captured when the dialog opened.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class SetAlbumCoverListener implements android.content.DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;
    final long albumId;
    final long ownerId;
    final long photoId;

    SetAlbumCoverListener(PhotoViewerFragment fragment, long ownerId, long photoId, long albumId) {
        this.fragment = fragment;
        this.ownerId = ownerId;
        this.photoId = photoId;
        this.albumId = albumId;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        // The page index is read at click time and passed as an Integer between the photo and
        // album ids.
        new SetCoverTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
            Long.valueOf(ownerId), Long.valueOf(photoId), Integer.valueOf(fragment.photoPager.getCurrentItem()), Long.valueOf(albumId)
        });
    }
}
