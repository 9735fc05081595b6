/*
 * Maps the chosen row of the send-as dialog to the fromGroup flag and starts PhotoUploadTask3 with
 * that flag and two null arguments. Row 0 ("from me") gives false and row 1 ("from group") gives
 * true; any other index keeps the default false.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class SendTypeListener implements DialogInterface.OnClickListener {
    final SendOptionClickListener parent;

    SendTypeListener(SendOptionClickListener parent) {
        this.parent = parent;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean fromGroup = false;
        switch (which) {
            case 0:
                fromGroup = false;
                break;
            case 1:
                fromGroup = true;
                break;
        }
        PhotoUploadTask3 task = new PhotoUploadTask3(parent.fragment);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fromGroup, null, null);
    }
}
