/*
 * Clears loadMore and then starts a new GroupListTask on the thread-pool executor, the counterpart
 * of the load-more listener, which sets the flag to true.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class ReloadClickListener7 implements android.view.View.OnClickListener
{
    final GroupActivity activity;

    ReloadClickListener7(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.groupListTask = new GroupListTask(activity);
        activity.loadMore = false;
        activity.groupListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
