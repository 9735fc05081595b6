/*
 * Runs the comment-like request on a worker thread, then updates the liked comment in the
 * fragment's list on the UI thread. doInBackground hands off to addLike, which records any failure
 * in success, and onPostExecute hands off to onLikeAdded, which reads that flag. The request
 * inputs (postId, commentId, commentPosition) are all read from the shared fragment.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Sends the vkApi.addLike request with "comment" in the background. Only when it succeeds does it set user_like
 * to true and raise like_count on the comment at commentPosition.
 */
class AddLikeTask2 extends AsyncTask<Void, Void, Void> {
    final  VkExtendedPostFragment fragment;
    /**
     * Starts true and is cleared only by addLike's catch, so a failed request leaves the comment
     * list untouched.
     */
    Boolean success = true;

   AddLikeTask2(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }


    protected Void addLike(Void... v) {
        try {
            fragment.vkApi.addLike(fragment.postId, fragment.commentId, "comment", null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't add like. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onLikeAdded(Void v) {
        super.onPostExecute(v);
        if (success) {
            try {
                fragment.commentsAdapter.getItem(fragment.commentPosition).user_like = true;
                fragment.commentsAdapter.getItem(fragment.commentPosition).like_count++;
                fragment.commentsAdapter.notifyDataSetChanged();

            } catch (Exception ex) {
                helper.WriteError("lol");
            }

        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return addLike(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLikeAdded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
