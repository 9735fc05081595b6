package com.quavoto.inhaler;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

/**
 * The Long params are not read; the task acts on f.video. On success likes_count rises by one, user_likes becomes
 * true and the button takes the theme color.
 */
class LikeVideoTask extends AsyncTask<Long, Void, Void> {

    Long likeId;
    Boolean succeeded = true;
    final VideoFragment f;

    LikeVideoTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void likeVideo(Long... params) {
        try {
            likeId = f.api.addLike(f.video.owner_id, f.video.vid, "video", null, null);
        } catch (Exception ex) {
            helper.WriteDebug("Can't set like. " + ex.getMessage());
            succeeded = false;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);
        if (succeeded) {
            f.likesButton.setTextColor(Lounge.mTheme.mTextColor);
            // Tinted with the theme, unlike the plain drawable UnlikeVideoTask restores.
            BitmapDrawable drawable = new BitmapDrawable(f.getResources(), Lounge.mTheme.getColoredBitmap(BitmapFactory.decodeResource(f.activity.getResources(), R.drawable.ic_heart)));
            f.likesButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            f.video.likes_count++;
            f.video.user_likes = true;
            f.likesButton.setText(String.valueOf(f.video.likes_count));
        }
    }

    @Override
    protected Void doInBackground(Long... params) {
        return likeVideo(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
