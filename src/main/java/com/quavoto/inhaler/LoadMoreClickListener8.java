package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadMoreClickListener8 implements android.view.View.OnClickListener
{
    final GroupActivity activity;

    LoadMoreClickListener8(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.groupListTask = new GroupListTask(activity);
        // loadMore is set to true before the task starts, so this run appends rather than reloads.
        activity.loadMore = true;
        activity.groupListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
