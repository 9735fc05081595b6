/*
 * Sends confirmPhotoTag or removePhotoTag for one photo in the background. When the call returns
 * 1, it drops that photo from the fragment's list and reports the index in the activity result.
 * runLikeRequest unpacks a Long owner, a Long photo, a Boolean flag, an Integer position and a
 * Long user into fields that applyResult reads later on the UI thread. An exception only sets
 * success to false, and no toast follows.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class LikeTask3 extends AsyncTask {
    final PhotoViewerFragment fragment;

    long ownerId;
    long photoId;
    int position;
    long userId;
    Boolean success;
    int likeCount;
    boolean like;

    LikeTask3(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
        success = true;
        // like starts false and is overwritten by pars[2] before it is read.
        like = false;
    }

    protected Void runLikeRequest(Object... pars) {
        ownerId = ((Long) pars[0]).longValue();
        photoId = ((Long) pars[1]).longValue();
        like = ((Boolean) pars[2]).booleanValue();
        position = ((Integer) pars[3]).intValue();
        userId = ((Long) pars[4]).longValue();
        try {
            // pars[2] chooses confirmPhotoTag for true or removePhotoTag for false. Both results go into likeCount.
            if (like) {
                likeCount = fragment.api.confirmPhotoTag(Long.valueOf(userId),Long.valueOf(photoId),Long.valueOf(ownerId));
            }
            else {
                likeCount = fragment.api.removePhotoTag(Long.valueOf(userId),Long.valueOf(photoId),Long.valueOf(ownerId));
            }
        }
        catch(Exception ex) {
            helper.WriteError("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void applyResult(Void result) {
        super.onPostExecute(result);
        try {
            // Both conditions are required. A thrown call, or any return other than 1, leaves the
            // list and pager untouched.
            if (success && likeCount == 1) {
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.done), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("position", position);
                fragment.getActivity().setResult(Activity.RESULT_OK, intent);
                
                fragment.photos.remove(position);
                fragment.adapter.notifyDataSetChanged();
                // After removal the pager always goes back to the first photo, unlike
                // DeletePhotoTask, which shows the previous one.
                if (fragment.photos.size() > 0) {
                    fragment.photoPager.setAdapter(fragment.adapter);
                    fragment.showPhoto(0);
                } else {
                    // With the last photo gone, the activity closes.
                    fragment.getActivity().finish();
                }
            }
        } catch (Exception ex) {
        }
    }

    protected Object doInBackground(Object[] params) {
        return runLikeRequest(params);
    }

    protected void onPostExecute(Object result) {
        applyResult((Void)result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
