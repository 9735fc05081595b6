package com.quavoto.views;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.Session2;
import com.quavoto.inhaler.Utils;

/**
 * Fetches the album in the background. The progress bar is shown before the fetch and hidden
 * afterwards, whether or not it succeeded.
 */
class WallMessagesLoader extends AsyncTask<Void, Void, Void> {

    final DrawerBackgroundPickerActivity activity;
    boolean succeeded = true;

    WallMessagesLoader(DrawerBackgroundPickerActivity activity) {
        this.activity = activity;
    }

    protected Void doInBackground(Void... args) {
        try {
            com.perm.kate.api.b api = new com.perm.kate.api.b(Session2.accessToken, AppConfig.appId);
            // Written on the worker thread and read on the main thread in onPostExecute, which
            // AsyncTask runs after this method returns.
            activity.photoAlbum = api.k();
        }
        catch (Exception ex) {
            // A false value makes onPostExecute skip loadThumbnails.
            succeeded = false;
            Utils.logError("Can't get wall messages. " + ex.getMessage());
        }
        return null;
    }

    protected void onPostExecute(Void res) {
        super.onPostExecute(res);
        try {
            activity.progressBar.setVisibility(View.GONE);
            if (succeeded) {
                activity.loadThumbnails();
            }
        }
        catch (Exception ex) {
            Utils.logError("Can't set wall messages. " + ex.getMessage());
        }

    }

    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
