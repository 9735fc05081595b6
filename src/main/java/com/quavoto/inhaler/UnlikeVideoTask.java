package com.quavoto.inhaler;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

/**
 * Takes no parameters and acts on f.video; on success likes_count drops by one, user_likes becomes false and the
 * button shows the plain heart.
 */
class UnlikeVideoTask extends AsyncTask<Void, Void, Void> {

    Long likeId;
    Boolean succeeded = true;
    final VideoFragment f;

    UnlikeVideoTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void unlikeVideo(Void... params) {
        try {
            likeId = f.api.deleteLike(f.video.owner_id, f.video.vid, "video");
        } catch (Exception ex) {
            helper.WriteDebug("Can't delete like. " + ex.getMessage());
            succeeded = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);
        if (succeeded) {
            // A packed ARGB color given as a signed int; the liked state uses the theme color
            // instead.
            f.likesButton.setTextColor(-6513508);
            Drawable drawable = f.getActivity().getResources().getDrawable(R.drawable.ic_heart);
            f.likesButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            f.video.likes_count--;
            f.video.user_likes = false;
            // Set after the decrement so the button shows the new likes_count.
            f.likesButton.setText(String.valueOf(f.video.likes_count));
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return unlikeVideo(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
