/*
 * Removes the user's like from a photo in the background. On success it lowers the like count by
 * one in fragment.photos, and also in the likes button text and icon if that photo is still on
 * screen. Arguments are owner id, photo id and pager position; a failure shows the generic error
 * toast.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Photo;

class PhotoUnlikeTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    long ownerId;
    long photoId;
    int position;
    Boolean success = true;

    PhotoUnlikeTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected Void removeLike(Object... args) {
        ownerId = (Long) args[0];
        photoId = (Long) args[1];
        position = (Integer) args[2];
        try {
            fragment.api.deleteLike(Long.valueOf(ownerId), Long.valueOf(photoId), "photo");
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showUnlikeResult(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                // The button is changed only while the same page is visible, since the pager may
                // have moved during the request.
                if (position == fragment.photoPager.getCurrentItem()) {
                    // For example, the text "12" becomes "11". Text that is not a plain integer
                    // makes parseInt throw, and the catch then also skips the list update below.
                    int currentCount = Integer.parseInt(fragment.likesButton.getText().toString());
                    currentCount--;
                    fragment.likesButton.setText(String.valueOf(currentCount));
                    fragment.likesButton.setCompoundDrawablesWithIntrinsicBounds(fragment.unlikedIcon, null, null,null);
                }
                // The list entry is updated whatever page is visible, so paging back shows the
                // lowered count.
                Photo photo = fragment.photos.get(position);
                Integer count = photo.like_count;
                count--;
                fragment.photos.get(position).like_count = count;
                fragment.photos.get(position).user_likes = false;
            } else {
                Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            helper.WriteError("lol");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return removeLike(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showUnlikeResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
