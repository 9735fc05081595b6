/*
 * Handles the confirmation of a track delete: it starts RemoveAudioTask3 in the background and
 * drops the row from the list.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class DeleteConfirmListener8 implements DialogInterface.OnClickListener {

    final ItemMenuListener parent;

    DeleteConfirmListener8(ItemMenuListener p) {
        parent = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new RemoveAudioTask3(parent.parent.fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parent.audio);
        // The row is removed from the adapter right away, without waiting for the task to finish.
        parent.parent.fragment.adapter.remove(parent.audio);
        parent.parent.fragment.adapter.notifyDataSetChanged();
    }

}
