/*
 * Runs api.copyPhoto on a background thread and reports the outcome with a toast on the UI thread.
 * doInBackground hands its arguments to copyPhoto, which records any failure in success.
 * onPostExecute then hands off to applyResult, which reads that flag. Arguments must be a Long
 * owner, a Long photo and a String album, in that order.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Copies a photo into another album through api.copyPhoto and toasts the outcome.
 */
class CopyPhotoTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    
    long ownerId;
    long photoId;
    String targetAlbum;
    Boolean success;

    CopyPhotoTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
        // success starts true, so only an exception thrown in copyPhoto makes applyResult show the
        // error toast.
        success = true;
    }

    protected Void copyPhoto(Object... pars) {
        ownerId = ((Long) pars[0]).longValue();
        photoId = ((Long) pars[1]).longValue();
        targetAlbum = (String) pars[2];
        try {
            fragment.api.copyPhoto(ownerId, photoId, targetAlbum);
        } catch(Exception ex) {
            helper.WriteError("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void applyResult(Void result) {
        super.onPostExecute(result);
        // Any exception while building or showing the toast is swallowed, so a failure here does
        // not propagate out of onPostExecute.
        try {
            if (success) {
                Toast.makeText(fragment.getActivity(),
                    fragment.getActivity().getResources().getString(R.string.photo_copied),
                    Toast.LENGTH_SHORT)
                    .show();
            } else {
                Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) { }
    }

    protected Object doInBackground(Object[] params) {
        return copyPhoto(params);
    }

    protected void onPostExecute(Object result) {
        applyResult((Void)result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
