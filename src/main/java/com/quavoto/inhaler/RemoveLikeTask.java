package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Counterpart of AddLikeTask2. On success it sets user_like to false and lowers like_count by one on the comment at
 * commentPosition.
 */
class RemoveLikeTask extends AsyncTask<Void, Void, Void> {
    Boolean success = true;
    final  VkExtendedPostFragment fragment;


    RemoveLikeTask(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    protected Void removeLike(Void... v) {
        try {
            // The argument order here ("comment" second) differs from AddLikeTask2's call; the two
            // calls must not be swapped.
            fragment.vkApi.deleteLike(fragment.postId, "comment", fragment.commentId, null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't delete like. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onLikeRemoved(Void v) {
        super.onPostExecute(v);
        if (success) {
            try {
                fragment.commentsAdapter.getItem(fragment.commentPosition).user_like = false;
                // like_count is lowered with no lower bound; only a successful request reaches here.
                fragment.commentsAdapter.getItem(fragment.commentPosition).like_count--;
                fragment.commentsAdapter.notifyDataSetChanged();

            } catch (Exception ex) {
                helper.WriteError("lol");
            }
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return removeLike(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLikeRemoved(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
