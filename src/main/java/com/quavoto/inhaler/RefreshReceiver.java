/*
 * Broadcast receiver that reloads the fragment's wall with LoadWallTask2. It does so only when the
 * intent's random_key extra equals the fragment's randomKey and no load is running.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

class RefreshReceiver extends BroadcastReceiver {
    final GroupProfileFragment fragment;

   RefreshReceiver(GroupProfileFragment fragment) {
        super();
        this.fragment =  fragment;
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts carrying another key are ignored.
        if (intent.getExtras().getInt("random_key") == fragment.randomKey 
        		&& !fragment.isLoading)
        	new LoadWallTask2(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
