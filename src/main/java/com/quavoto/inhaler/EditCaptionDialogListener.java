/*
 * Dialog confirm handler that reads the typed caption and starts an EditCaptionTask for the stored
 * owner and photo ids.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.EditText;

class EditCaptionDialogListener implements DialogInterface.OnClickListener {
    final PhotoViewerFragment fragment;
    
    final EditText input;
    final long ownerId;
    final long photoId;

    EditCaptionDialogListener(PhotoViewerFragment fragment, EditText input, long ownerId, long photoId) {
        this.fragment = fragment;
        this.input = input;
        this.ownerId = ownerId;
        this.photoId = photoId;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        // The pager position is taken at click time and autoboxed to Integer to match the cast in
        // EditCaptionTask.saveCaption. The argument order is owner, photo, position, caption.
        String value = input.getText().toString();
        (new EditCaptionTask(fragment))
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Object[] {
                Long.valueOf(ownerId),
                Long.valueOf(photoId),
                fragment.photoPager.getCurrentItem(),
                value
            });
    }
}
