package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Runs addVideo for the current video off the UI thread and shows the video_added toast with the video's
 * title field only when addVideo returned a value above zero.
 */
class VideoAddedCheckTask extends AsyncTask<Object, Void, Void> {

    final VideoFragment f;
    boolean added = true;

    VideoAddedCheckTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void checkAdded(Object... params) {
        try {
            // Any exception counts as not added, so no toast appears.
            added = f.api.addVideo(f.video.vid, f.video.owner_id)>0;
        } catch (Exception ex) {
            added = false;
            helper.WriteDebug("Can't get wall messages. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);

        try {
            if (added)
                Toast.makeText(f.activity, String.format(f.activity.getString(R.string.video_added), f.video.title), Toast.LENGTH_SHORT).show();

        } catch (Exception ex) {
            helper.WriteDebug("Can't set wall messages. " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return checkAdded(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
