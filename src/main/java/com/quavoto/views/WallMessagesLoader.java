/*
 * Loads the photos offered as drawer backgrounds. onPreExecute shows the activity's progress bar,
 * and doInBackground fetches the photos through the API with the current access token into
 * activity.photoAlbum. onPostExecute hides the bar and calls loadThumbnails only if the fetch
 * succeeded.
 */
package com.quavoto.views;

import android.os.AsyncTask;
import android.view.View;

import com.quavoto.inhaler.AppConfig;
import com.quavoto.inhaler.Account;
import com.quavoto.inhaler.helper;

class WallMessagesLoader extends AsyncTask<Void, Void, Void> {

    final DrawerBackgroundPickerActivity activity;
    /**
     * Starts as true and becomes false only when the fetch throws, so onPostExecute skips the
     * thumbnails after any failure.
     */
    boolean succeeded = true;

    WallMessagesLoader(DrawerBackgroundPickerActivity activity) {
        this.activity = activity;
    }

    protected Void doInBackground(Void... args) {
        try {
            com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, com.quavoto.inhaler.Const.API_ID);
            activity.photoAlbum = api.getBackgroundPhotos();
        }
        catch (Exception ex) {
            succeeded = false;
            helper.WriteError("Can't get wall messages. " + ex.getMessage());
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
            // Exceptions here, including those from loadThumbnails, are logged instead of crashing
            // the UI thread.
            helper.WriteError("Can't set wall messages. " + ex.getMessage());
        }

    }

    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
