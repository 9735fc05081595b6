package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Video;

import java.util.ArrayList;

/**
 * Re-fetches the current video by a key joined from owner_id, vid and access_key with underscores, and replaces
 * f.video with the first result.
 */
class LoadVideoTask extends AsyncTask<Object, Void, Void> {

    boolean refresh = false;
    boolean succeeded = true;

    final VideoFragment f;

    public LoadVideoTask(VideoFragment videoFragment, boolean refresh) {
        this.f = videoFragment;
        this.refresh = refresh;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void loadVideo(Object... params) {
        try {
            ArrayList<Video> vids = f.api.getVideo(f.video.owner_id + "_" + f.video.vid + "_" + f.video.access_key, f.video.owner_id, null, "320", 1L, 0L, null);
            // An empty result throws here, which is caught and leaves f.video as it was.
            f.video = vids.get(0);

        } catch (Exception ex) {
            succeeded = false;
            helper.WriteDebug("Can't get wall messages. " + ex.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void value) {
        super.onPostExecute(value);

        try {
            if (succeeded) {
                f.loadVideo = false;
                // loadVideo and complete are set before updateViews so the redraw sees the loaded state.
                f.video.complete = true;
                f.updateViews();
                if (refresh) {
                }
            }
            // Runs on failure too, so the spinner shown in onPreExecute always goes away.
            f.headerProgress.setVisibility(View.GONE);

        } catch (Exception ex) {
            helper.WriteDebug("Can't set wall messages. " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return loadVideo(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        f.headerProgress.setVisibility(View.VISIBLE);
        f.showMoreButton.setVisibility(View.GONE);
    }
}
