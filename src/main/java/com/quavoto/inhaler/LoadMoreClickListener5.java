/*
 * Each click on the view starts a new LoadMoreDialogsTask2 for the fragment on the thread pool,
 * passing null as its params.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadMoreClickListener5 implements View.OnClickListener {
    final DialogsFragment2 fragment;

    LoadMoreClickListener5(DialogsFragment2 f2) {
        fragment = f2;
    }

    @Override
    public void onClick(View view) {
        new LoadMoreDialogsTask2(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
