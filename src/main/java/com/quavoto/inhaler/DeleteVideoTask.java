/*
 * Deletes the fragment's current video through f.api on a worker thread; back on the UI thread it
 * shows the video_deleted toast with the title and finishes the hosting activity, but only when
 * the delete call threw nothing.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class DeleteVideoTask extends AsyncTask<Object, Void, Void> {

    /**
     * Starts true and is cleared only by an exception, so any normal return from deleteVideo
     * counts as success.
     */
    boolean succeeded = true;
    final VideoFragment f;

    DeleteVideoTask(VideoFragment videoFragment) {
        f = videoFragment;
    }

    // automatically done on worker thread (separate from UI thread)
    protected Void deleteVideo(Object... params) {
        try {
            f.api.deleteVideo(f.video.vid, f.video.owner_id);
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
                Toast.makeText(f.activity, String.format(f.activity.getString(R.string.video_deleted), f.video.title), Toast.LENGTH_SHORT).show();
                f.getActivity().finish();
            }

        } catch (Exception ex) {
            helper.WriteDebug("Can't set wall messages. " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object... params) {
        return deleteVideo(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }
}
