/*
 * Dialog confirm handler that starts a DeletePhotoTask for the stored owner and photo ids. It
 * passes the pager's current item as the position to remove from the local list.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeletePhotoDialogListener implements DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;
    final long ownerId;
    final long photoId;

    DeletePhotoDialogListener(PhotoViewerFragment fragment, long ownerId, long photoId) {
        this.fragment = fragment;
        this.ownerId = ownerId;
        this.photoId = photoId;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        DeletePhotoTask deletePhotoTask = new DeletePhotoTask(fragment, ownerId, photoId, fragment.photoPager.getCurrentItem());
        // No parameters are passed, because the task takes everything it needs from its
        // constructor.
        deletePhotoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
    }
}
