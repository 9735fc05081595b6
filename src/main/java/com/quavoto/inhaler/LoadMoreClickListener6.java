/*
 * Handles the load-more footer button by starting a LoadWallMessagesTask for the fragment on the
 * shared thread pool, with no arguments.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadMoreClickListener6 implements View.OnClickListener {
    final TopicsFragment fragment;

    LoadMoreClickListener6(TopicsFragment item) {
        fragment = item;
    }

    @Override
    public void onClick(View v) {
        new LoadWallMessagesTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Long[]) null);
    }
}
