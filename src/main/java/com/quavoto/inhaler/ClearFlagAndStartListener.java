/*
 * Click handler that clears the fragment's dataLoaded flag and then starts a fresh
 * FriendRequestTask on the thread pool, keeping the task in requestHelper.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

class ClearFlagAndStartListener implements View.OnClickListener {
        final GroupProfileFragment fragment;

        ClearFlagAndStartListener(GroupProfileFragment fragment) {
                this.fragment = fragment;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            fragment.requestHelper = new FriendRequestTask(fragment);
            // Cleared before the task starts, so the task begins with it false.
            // SetFlagAndStartListener sets it to true instead.
            fragment.dataLoaded = false;
            fragment.requestHelper.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
        }
}
