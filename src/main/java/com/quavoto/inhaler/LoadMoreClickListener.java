/*
 * Listener for the header's load-more button: each click starts SendCommentTask on the thread pool
 * with the post's owner id and photo id.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

class LoadMoreClickListener implements android.view.View.OnClickListener {
    final ExtendedPostFragment fragment;

    LoadMoreClickListener(ExtendedPostFragment extendedPostFragment) {
        fragment = extendedPostFragment;
    }

    @Override
    public void onClick(View view) {
        (new SendCommentTask(fragment)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                fragment.ownerId, fragment.photoId);
    }
}
