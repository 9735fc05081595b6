/*
 * Deletes one album through the API client in the background, with a progress dialog that cannot
 * be cancelled shown meanwhile. If the call succeeds, it removes the album from the adapter at the
 * grid position recorded at long-press time.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.os.AsyncTask;

class DeleteAlbumTask extends AsyncTask<Object, Void, Void> {
    final AlbumsFragment fragment;
    boolean success = true;
    ProgressDialog progressDialog;
    long albumId;
    int position;
    DeleteAlbumTask(AlbumsFragment parent) {
        this.fragment = parent;
    }
    protected Void deleteAlbum(Object[] o) {
        // o[0] must be a boxed Long and o[1] a boxed Integer, the types AlbumDeleteConfirmListener
        // passes.
        albumId = (long)o[0];
        position = (int)o[1];
        try {
            fragment.apiClient.deleteAlbum(albumId, fragment.userId);
        } catch (Exception e) {
            success = false;
            helper.WriteDebug("Can't create album. " + e.getMessage());
        }
        return null;
    }
    protected void onAlbumDeleted(Void result) {
        super.onPostExecute(result);
        try {
            // The adapter changes only after a successful delete. The position is the index
            // captured at the long press, so this step relies on the adapter's contents not having
            // shifted since then.
            if(success) {
                fragment.adapter.remove(fragment.adapter.getItem(position));
            }
            progressDialog.cancel();
        } catch (Exception e) {
            helper.WriteDebug("fuck. " + e.getMessage());
        }
    }
    @Override
    protected Void doInBackground(Object... params) {
        return deleteAlbum(params);
    }
    @Override
    protected void onPostExecute(Void result) {
        onAlbumDeleted(result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.plasewait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
