/*
 * Toggles whether a wall post is pinned. It calls unpinPost when post.fixed is set and pinPost
 * otherwise, then reloads the activity's wall only when that call returns true.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LikeTask extends AsyncTask<Object, Void, Void> {
    final GroupActivity activity;
    boolean liked;
    com.perm.kate.api.WallMessage post;

    public LikeTask(GroupActivity groupActivity, com.perm.kate.api.WallMessage wallPost) {
        activity = groupActivity;
        post = wallPost;
    }

    @Override
    protected Void doInBackground(Object... args) {
        try {
            // liked stays false when either call throws, so a failure leaves the wall as it is.
            liked = post.fixed
                    ? activity.api.unpinPost(post.owner_id,
                                                                                         post.id)
                    : activity.api.pinPost(post.owner_id,
                                                                                         post.id);
        } catch (Exception ex) {
            helper.WriteError("Can't set like. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        if (liked)
            activity.refreshWall(true, true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
