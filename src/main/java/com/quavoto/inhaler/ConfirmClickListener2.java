/*
 * On confirmation, starts RemoveAudioTask4 on the shared thread-pool executor, so the removal runs
 * off the UI thread and does not wait behind other tasks.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class ConfirmClickListener2 implements android.content.DialogInterface.OnClickListener {
    final MusicPlayerFragment fragment;

    ConfirmClickListener2(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        (new RemoveAudioTask4(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
