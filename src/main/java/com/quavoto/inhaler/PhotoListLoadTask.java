/*
 * Fetches a user's photos in the background and opens them in VkImageViewerActivity. onPreExecute
 * shows a spinner dialog, doInBackground runs loadPhotos through the activity's API client, and
 * onPostExecute runs showPhotos on the UI thread. The success flag carries the fetch result across
 * threads, and the dialog created in onPreExecute is cancelled on both the normal and the
 * exception path.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.Collections;

class PhotoListLoadTask extends AsyncTask<Object, Void, Void> {
    final ProfileActivity activity;
    /**
     * Parallel lists: index i in each holds the URL, owner id and photo id of the same photo, so
     * the viewer can match them by position.
     */
    ArrayList<String> photoUrls = new ArrayList<String>();
    ArrayList<String> photoUids = new ArrayList<String>();
    ArrayList<String> photoPids = new ArrayList<String>();
    ProgressDialog progressDialog;
    boolean success = true;
    com.perm.kate.api.PhotoObject photosResponse;

    PhotoListLoadTask(ProfileActivity activity) {
        super();
        this.activity = activity;
    }

    protected Void loadPhotos(Object... args) {
        try {
            photosResponse = activity.apiClient.getPhotos(activity.userId, Long.valueOf(-6L), Integer.valueOf(0), null);
        } catch (Exception ignored) {
            // A failed fetch only clears success; showPhotos then skips the viewer but still
            // closes the dialog.
            success = false;
        }
        return null;
    }

    protected void showPhotos(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // Reversing changes the viewer's order: photos returned as A, B, C are passed as
                // C, B, A, and position 0 opens on C.
                Collections.reverse(photosResponse.mPhotos);
                for (int i = 0; i < photosResponse.mPhotos.size(); i++) {
                    Photo photo = (Photo) photosResponse.mPhotos.get(i);
                    photoUrls.add(Photo.getMaximumPhotoURL(photo));
                    photoUids.add(String.valueOf(photo.oid));
                    photoPids.add(String.valueOf(photo.pid));
                }
                Intent intent = new Intent(activity.context, VkImageViewerActivity.class);
                intent.putExtra("imagesURLs", photoUrls);
                intent.putExtra("uids", photoUids);
                intent.putExtra("pids", photoPids);
                intent.putExtra("position", 0);
                intent.putExtra("is_admin", false);
                intent.putExtra("uid", activity.userId);
                activity.context.startActivity(intent);
            }
            progressDialog.cancel();
        } catch (Exception ex) {
            progressDialog.cancel();
        }
    }

    protected Void doInBackground(Object... params) {
        return loadPhotos(params);
    }

    protected void onPostExecute(Void result) {
        showPhotos(result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity.context);
        progressDialog.setMessage(activity.getString(R.string.plasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
