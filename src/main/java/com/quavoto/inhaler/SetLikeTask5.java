package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * params[0] must be the Comment shown in the comment adapter; on success that entry is removed from the
 * adapter and commentOffset drops by one.
 */
class SetLikeTask5 extends AsyncTask<Object, Void, Void> {
    Boolean liked;
    Boolean succeeded = true;
    com.perm.kate.api.Comment comment;
    final VideoFragment f;

    SetLikeTask5(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void setLike(Object... params) {

        comment = (com.perm.kate.api.Comment) params[0];

        try {
            // An exception or a false answer leaves the list and count unchanged.
            liked = f.api.deleteWallComment(f.video.owner_id, comment.cid);
        } catch (Exception ex) {
            helper.WriteDebug("Can't set like. " + ex.getMessage());
            succeeded = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);
        if (succeeded && Boolean.TRUE.equals(liked)) {
            f.adapter.remove(comment);
            f.commentOffset--;
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return setLike(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
