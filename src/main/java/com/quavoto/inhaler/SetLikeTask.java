package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Removes the item at likePosition - 1 before the request is sent, then calls vkApi.deleteWallComment and lowers
 * commentCount only on success.
 */
class SetLikeTask extends AsyncTask<Long, Void, Void> {
    Boolean result;
    final  VkExtendedPostFragment fragment;
    Boolean success = true;

    SetLikeTask(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    protected Void setLike(Long... v) {
        try {
            // longValue() throws on a null itemId, which the catch turns into success = false.
            result = fragment.vkApi.deleteWallComment(fragment.postId, fragment.itemId.longValue());
        } catch (Exception ex) {
            helper.WriteDebug("Can't set like. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onLikeSet(Void v) {
        super.onPostExecute(v);
        if (success) {
            fragment.commentCount--;
        }
    }

    @Override
    protected Void doInBackground(Long... params) {
        return setLike(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onLikeSet(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The item is taken out of the list before the request is sent
        fragment.commentsAdapter.remove(fragment.commentsAdapter.getItem(fragment.likePosition - 1));
    }
}
