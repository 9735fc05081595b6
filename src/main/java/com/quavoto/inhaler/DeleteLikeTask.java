package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Removes the like from a photo comment and updates its row locally on success. Parameters: Long
 * comment id, Integer adapter position.
 */
class DeleteLikeTask extends AsyncTask<Object, Void, Void> {
    final ExtendedPostFragment fragment;
    Boolean succeeded = true;
    long commentId;
    int position;

    DeleteLikeTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... params) {
        commentId = (Long) params[0];
        position = (Integer) params[1];
        try {
            fragment.api.a(fragment.ownerId, "photo_comment", commentId, null, null);
        } catch (Exception ex) {
            Utils.log("Can't delete like. " + ex.getMessage());
            succeeded = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            // Clears the liked flag and lowers the count by one instead of reloading the list.
            if (succeeded) {
                ((com.perm.kate.api.o) fragment.commentsAdapter.getItem(position)).o = false;
                ((com.perm.kate.api.o) fragment.commentsAdapter.getItem(position)).n--;
                fragment.commentsAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Utils.logError("lol");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
