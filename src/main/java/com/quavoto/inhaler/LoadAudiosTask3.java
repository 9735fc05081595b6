/*
 * Background task that fetches an artist's top albums through the owner fragment's lastfm client
 * into owner.albums. On the UI thread it then calls showTopAlbums, but only if the fetch did not
 * throw. Failures in either step are written to the debug log and not rethrown.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;

class LoadAudiosTask3 extends AsyncTask<Object, Void, Void> {
    final ArtistInfoFragment owner;
    boolean loadSucceeded = true;

    LoadAudiosTask3(ArtistInfoFragment fragment) {
        owner = fragment;
    }

    protected Void doInBackground(Object toLoad[]) {
        try {
            owner.albums = owner.lastfm.getTopAlbums(owner.artistName, null);
        } catch (Exception e) {
            loadSucceeded = false;
            helper.WriteDebug("Can't get audios. " + e.getMessage());
        }
        return null;
    }

    protected void onPostExecute(Void toLoad) {
        super.onPostExecute(toLoad);
        try {
            if (loadSucceeded)
                owner.showTopAlbums();
        } catch (Exception e) {
            helper.WriteDebug("Can't set audios. " + e.getMessage());
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
