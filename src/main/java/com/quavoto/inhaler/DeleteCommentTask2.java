package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * Calls vkApi.wallDeleteLike with postId and ownerId. All visible changes happen in onPreExecute, before the
 * request, and the result step changes nothing on screen.
 */
class DeleteCommentTask2 extends AsyncTask<Void, Void, Void> {
    Long result;
    final  VkExtendedPostFragment fragment;
    Boolean success = true;

   DeleteCommentTask2(VkExtendedPostFragment fragment) {
        this.fragment = fragment;
    }

    protected Void deleteComment(Void... v) {
        try {
            helper.WriteDebug(String.valueOf(fragment.ownerId));
            result = fragment.vkApi.wallDeleteLike(fragment.postId, fragment.ownerId);
        } catch (Exception ex) {
            helper.WriteDebug("Can't delete like. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void onCommentDeleted(Void v) {
        super.onPostExecute(v);
        if (success) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return deleteComment(params);
    }

    @Override
    protected void onPostExecute(Void v) {
        onCommentDeleted(v);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Opaque grey in ARGB form.
        fragment.likeButton.setTextColor(0xFF9C9C9C);
        fragment.likeButton.setImageBitmap(fragment.likeBitmap);
        // isRepost picks which object's user_like and like_count change: wallPost's or repostPost's.
        if (!fragment.isRepost) {
            fragment.wallPost.user_like = false;
            fragment.wallPost.like_count--;
        } else {
            fragment.repostPost.user_like = false;
            fragment.repostPost.like_count--;
        }
        // Runs after both fields are changed so the shown counts match them.
        fragment.updateLikeCounts();
    }
}
