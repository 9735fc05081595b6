/*
 * Deletes a photo comment through the API on a worker thread. On the UI thread it then removes one
 * adapter row and lowers the fragment's offset by one, keeping the starting point SendCommentTask
 * uses for the next page in step. The row is removed only when no exception was caught and the API
 * returned Boolean.TRUE.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class DeleteCommentTask extends AsyncTask<Object, Void, Void> {
    final ExtendedPostFragment fragment;
    Boolean failed = true;
    long commentId;
    int position;
    Boolean liked;

    DeleteCommentTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... params) {
        commentId = (Long) params[0];
        position = (Integer) params[1];
        try {
            liked = fragment.api.deletePhotoComment(fragment.photoId, fragment.ownerId, commentId);
        } catch (Exception ex) {
            helper.WriteDebug("Can't set like. " + ex.getMessage());
            failed = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (failed && Boolean.TRUE.equals(liked)) {
            // The removed row is one before position; for example, position 3 removes the item at
            // index 2.
            fragment.commentsAdapter.remove(fragment.commentsAdapter.getItem(position - 1));
            fragment.offset = fragment.offset - 1;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
