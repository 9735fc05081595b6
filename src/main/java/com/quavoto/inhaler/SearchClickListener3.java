/*
 * Starts a new GroupListTask on the thread-pool executor without touching loadMore, so the task
 * runs with whatever value the last load-more or reload click left.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class SearchClickListener3 implements android.view.View.OnClickListener
{
    final GroupActivity activity;

    SearchClickListener3(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.groupListTask = new GroupListTask(activity);
        activity.groupListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
