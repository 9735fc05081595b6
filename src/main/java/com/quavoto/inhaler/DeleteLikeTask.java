/*
 * Removes the current user's like in one of two modes chosen by the constructor. Built with an
 * ExtendedPostFragment, it unlikes a photo comment by id and updates the adapter row at position.
 * Built with a VideoFragment, it unlikes the video comment object passed in and redraws the video
 * adapter. A non-null f selects the video path in both doInBackground and onPostExecute. fragment
 * is null in that mode, so the photo path must not run for it.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class DeleteLikeTask extends AsyncTask<Object, Void, Void> {
    final ExtendedPostFragment fragment;
    Boolean succeeded = true;
    long commentId;
    int position;

    DeleteLikeTask(ExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    com.perm.kate.api.Comment comment;
    VideoFragment f;

    /**
     * params[0] must be the comment shown in the video comment adapter; on success it is marked
     * unliked, its count drops by one and the list redraws in place.
     */
    DeleteLikeTask(VideoFragment videoFragment) {
        fragment = null;
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void deleteLike(Object... params) {

        // The Comment object itself is kept so onPostExecute can change it directly instead of
        // looking it up by position.
        comment = (com.perm.kate.api.Comment) params[0];


        try {
            f.api.deleteLike(f.video.owner_id, "video_comment", comment.cid, null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't delete like. " + ex.getMessage());
            succeeded = false;
        }
        return null;
    }

    @Override
    protected Void doInBackground(Object... params) {
        // Returning here keeps the Long and Integer casts below away from the Comment argument of
        // the video path.
        if (f != null) return deleteLike(params);
        commentId = (Long) params[0];
        position = (Integer) params[1];
        try {
            fragment.api.deleteLike(fragment.ownerId, "photo_comment", commentId, null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't delete like. " + ex.getMessage());
            succeeded = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (f != null) {
            if (succeeded) {
                try {
                    comment.user_like = false;
                    comment.like_count--;
                    f.adapter.notifyDataSetChanged();
                } catch (Exception ex){
                    helper.WriteDebug("lol");
                }
            }
            return;
        }
        try {
            if (succeeded) {
                ((com.perm.kate.api.Comment) fragment.commentsAdapter.getItem(position)).user_like = false;
                ((com.perm.kate.api.Comment) fragment.commentsAdapter.getItem(position)).like_count--;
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
