/*
 * Handles a tap in the album chooser dialog. It looks up the tapped album by index in the task's
 * album list. For dialog type 1 it starts a PhotoMoveTask on the thread pool, passing the task's
 * owner id, photo id and position plus the chosen album's id and title.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.perm.kate.api.Album;

class AlbumChooseListener implements DialogInterface.OnClickListener {
    final AlbumChooserTask task;

    AlbumChooseListener(AlbumChooserTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long albumId = ((Album) task.albums.get(which)).aid;
        String albumTitle = ((Album) task.albums.get(which)).title;
        switch (task.dialogType) {
            case 1:
                new PhotoMoveTask(task.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task.ownerId, task.photoId, albumId, task.position, albumTitle);
                break;
        }
    }
}
