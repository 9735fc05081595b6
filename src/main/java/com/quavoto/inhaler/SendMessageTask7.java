/*
 * Background task in which sendMessage unpacks a Long user, a Long photo, an Integer position and
 * a String message, then calls addLike with the type photo. Any exception clears success.
 * applyResult then runs on the UI thread and shows an error toast on failure. On success it
 * updates the list entry for position, and the likes button only when that page is still shown.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Photo;

/**
 * Runs a request through api.addLike for a photo. On success it raises the likes count shown for that
 * photo.
 */
class SendMessageTask7 extends AsyncTask {
    final PhotoViewerFragment fragment;

    long userId;
    long photoId;
    int position;
    String message;
    Boolean success;

    SendMessageTask7(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
        success = true;
    }

    protected Void sendMessage(Object... pars) {
        userId = ((Long) pars[0]).longValue();
        photoId = ((Long) pars[1]).longValue();
        position = ((Integer) pars[2]).intValue();
        message = (String) pars[3];
        try {
            fragment.api.addLike(Long.valueOf(userId),Long.valueOf(photoId),message,"photo",null,null);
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
            if (success) {
                if (position == fragment.photoPager.getCurrentItem()) {
                    // The new count is parsed from the button text. For example, 7 becomes 8 and
                    // the liked icon is set. If the text is not a number, parseInt throws and the
                    // empty catch below also skips the list update.
                    int count = Integer.parseInt(fragment.likesButton.getText().toString());
                    count++;
                    fragment.likesButton.setText(String.valueOf(count));
                    fragment.likesButton.setCompoundDrawablesWithIntrinsicBounds(fragment.likedIcon, null, null, null);
                }
                Photo p = fragment.photos.get(position);
                Integer ii = p.like_count;
                // The entry is bumped even if the user swiped away, so later reads of like_count
                // and user_likes reflect the like.
                p.like_count = p.like_count + 1;
                fragment.photos.get(position).user_likes = true;
            } else {
                Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
        }
    }

    protected Object doInBackground(Object[] params) {
        return sendMessage(params);
    }

    protected void onPostExecute(Object result) {
        applyResult((Void)result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
