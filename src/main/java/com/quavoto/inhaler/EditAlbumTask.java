/*
 * Sends edited album fields through the API client in the background, with a progress dialog that
 * cannot be cancelled shown meanwhile. It then starts a LoadAlbumsTask so the grid shows the
 * change, and closes the dialog.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class EditAlbumTask extends AsyncTask<Object, Void, Void> {
    final AlbumsFragment fragment;
    boolean success = true;
    ProgressDialog progressDialog;
    String title;
    String description;
    int privacy;
    int commentPrivacy;
    long albumId;
    long ownerId;
    EditAlbumTask(AlbumsFragment parent) {
        this.fragment = parent;
    }
    /**
     * Expects six arguments in a fixed order: title, description, privacy and comment-privacy
     * positions as Integer, then album id and owner id as Long. An unboxing cast throws on any
     * other type.
     */
    protected Void editAlbum(Object[] o) {
        title = (String)o[0];
        description = (String)o[1];
        privacy = (int)o[2];
        commentPrivacy = (int)o[3];
        albumId = (long)o[4];
        ownerId = (long)o[5];
        try {
            // The owner id comes from the edited album, while the create and delete tasks pass
            // fragment.userId.
            fragment.apiClient.editAlbum(albumId, ownerId, title, privacy, commentPrivacy, description);
        } catch (Exception e) {
            success = false;
            helper.WriteDebug("Can't create album. " + e.getMessage());
        }
        return null;
    }
    protected void onAlbumEdited(Void result) {
        super.onPostExecute(result);
        try {
            // The reload starts whether or not the edit succeeded, because success is not checked
            // here.
            fragment.loadTask = new LoadAlbumsTask(fragment);
            fragment.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            progressDialog.cancel();
        } catch (Exception e) {
            helper.WriteDebug("fuck. " + e.getMessage());
        }
    }
    @Override
    protected Void doInBackground(Object... params) {
        return editAlbum(params);
    }
    @Override
    protected void onPostExecute(Void result) {
        onAlbumEdited(result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog context comes from getActivity, so the fragment must be attached when the
        // task starts.
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
