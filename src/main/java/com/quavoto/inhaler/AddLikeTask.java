/*
 * Likes a photo comment on a background thread and, after the call returns, marks the matching row
 * in the fragment's comment adapter as liked and raises its like count by one. The worker thread
 * only records whether the API call threw. onPostExecute, on the UI thread, changes the adapter
 * only when it did not.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class AddLikeTask extends AsyncTask<Object, Void, Void> {
    final ExtendedPostFragment fragment;
    Boolean succeeded = true;
    long commentId;
    int position;

    AddLikeTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // params[0] is the comment id as a Long and params[1] the adapter position as an Integer,
        // which is how CommentActionListener passes them.
        commentId = (Long) params[0];
        position = (Integer) params[1];
        try {
            fragment.api.addLike(fragment.ownerId, commentId, "photo_comment", null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't add like. " + ex.getMessage());
            succeeded = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        try {
            if (succeeded) {
                ((com.perm.kate.api.Comment) fragment.commentsAdapter.getItem(position)).user_like = true;
                ((com.perm.kate.api.Comment) fragment.commentsAdapter.getItem(position)).like_count++;
                fragment.commentsAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            helper.WriteError("lol");
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
