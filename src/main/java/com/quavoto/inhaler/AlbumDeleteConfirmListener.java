/*
 * On confirmation, starts a DeleteAlbumTask for the fragment reached through the action and
 * long-click listeners. It passes the album id and grid position as a Long followed by an Integer,
 * the order deleteAlbum casts them in.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class AlbumDeleteConfirmListener implements DialogInterface.OnClickListener {
    final AlbumActionListener parent;
    AlbumDeleteConfirmListener(AlbumActionListener parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(DialogInterface dialog,int which) {
        DeleteAlbumTask deleteAlbumTask = new DeleteAlbumTask(parent.parent.fragment);
        deleteAlbumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.album.aid, parent.position);
    }
}
