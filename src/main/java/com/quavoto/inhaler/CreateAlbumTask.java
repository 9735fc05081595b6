/*
 * Creates an album through the fragment's API client off the main thread, with a progress dialog
 * that cannot be cancelled shown meanwhile. Afterwards it starts a new LoadAlbumsTask to reload
 * the list and then closes the dialog.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class CreateAlbumTask extends AsyncTask<Object, Void, Void> {
    final AlbumsFragment fragment;
    /**
     * Set to false when the API call throws; onAlbumCreated does not read it, so the reload runs
     * either way.
     */
    boolean success = true;
    ProgressDialog progressDialog;
    String title;
    String description;
    int privacy;
    int commentPrivacy;
    CreateAlbumTask(AlbumsFragment parent) {
        this.fragment = parent;
    }
    protected Void createAlbum(Object[] o) {
        title = (String)o[0];
        description = (String)o[1];
        // Casting an Object to int unboxes it, so o[2] and o[3] must be Integer, and any other
        // type throws outside the try block.
        privacy = (int)o[2];
        commentPrivacy = (int)o[3];
        try {
            fragment.apiClient.createAlbum(fragment.userId, title, privacy, commentPrivacy, description);
        } catch (Exception e) {
            success = false;
            helper.WriteDebug("Can't create album. " + e.getMessage());
        }
        return null;
    }
    protected void onAlbumCreated(Void result) {
        super.onPostExecute(result);
        try {
            fragment.loadTask = new LoadAlbumsTask(fragment);
            // The reload task handles the grid and its refresh indicators on its own; the progress
            // dialog is closed right after the reload starts.
            fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            progressDialog.cancel();
        } catch (Exception e) {
            helper.WriteDebug("fuck. " + e.getMessage());
        }
    }
    @Override
    protected Void doInBackground(Object... params) {
        return createAlbum(params);
    }
    @Override
    protected void onPostExecute(Void result) {
        onAlbumCreated(result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // getActivity supplies the dialog context here, so the fragment must still be attached
        // when the task starts.
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
