/*
 * Each click starts a new PhotoViewerTask2 with the stored option on the thread-pool executor.
 * Repeated clicks can therefore run in parallel instead of queuing serially.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class ProfileTaskClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    final int option;

    ProfileTaskClickListener(ProfileActivity activity, int option) {
        this.activity = activity;
        this.option = option;
    }

    public void onClick(View v) {
        new PhotoViewerTask2(activity, option).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
