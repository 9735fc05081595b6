package com.quavoto.inhaler;

import android.os.AsyncTask;

/**
 * params[0] must be the o shown in the comment adapter; on success its o field becomes false, its
 * n field drops by one and the list redraws in place.
 */
class DeleteLikeTask extends AsyncTask<Object, Void, Void> {
    Boolean succeeded = true;
    com.perm.kate.api.o comment;
    final VideoFragment f;

    DeleteLikeTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void deleteLike(Object... params) {

        comment = (com.perm.kate.api.o) params[0];


        try {
            f.api.a(f.video.b_3, "video_comment", comment.a, null, null);
        } catch (Exception ex) {
            Utils.d("Can't delete like. " + ex.getMessage());
            succeeded = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);
        if (succeeded) {
            try {
                // Reached only when the api call threw nothing; a failure leaves the comment
                // untouched.
                comment.o = false;
                comment.n--;
                f.commentAdapter.notifyDataSetChanged();
            } catch (Exception ex){
                Utils.log("lol");
            }
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return deleteLike(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
