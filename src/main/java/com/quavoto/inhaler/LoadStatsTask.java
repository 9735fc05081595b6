/*
 * Runs as an AsyncTask. onPreExecute shows a spinner dialog on the UI thread, doInBackground
 * delegates to loadStats, and onPostExecute delegates to finishLoad, which closes the dialog. The
 * success flag carries the outcome from the worker thread to finishLoad.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Loads owner.albums for Account.user_id, then opens the move-to-album dialog. Execute parameters
 * are ignored.
 */
class LoadStatsTask extends AsyncTask<Object, Void, Void> {
    ProgressDialog progressDialog;

    boolean success = true;
    final MusicPlayerFragment owner;

    LoadStatsTask(MusicPlayerFragment owner) {
        this.owner = owner;
    }

    protected Void loadStats(Object... params) {

        try {
            // On failure owner.albums keeps its earlier value and success turns false, so
            // finishLoad closes the dialog without opening the album dialog.
            owner.albums = owner.vkApi.getAudioAlbums(Account.user_id, 0, 100);
        } catch (Exception ex) {
            success = false;
            helper.WriteError("Can't get audios. " + ex.getMessage());
        }
        return null;
    }

    protected void finishLoad(Void result) {
        super.onPostExecute(result);
        try {
            // progressDialog is set here because AsyncTask runs onPreExecute before doInBackground
            // and onPostExecute.
            progressDialog.cancel();
            if (success)
                owner.showMoveToAlbumDialog();

        } catch (Exception ex) {
            helper.WriteError("Can't set audios. " + ex.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return loadStats(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLoad(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(owner.getString(R.string.plasewait));
        progressDialog.show();
    }
}
