/*
 * Moves a photo to another album on the server and, on success, drops it from the viewer's list.
 * It reports the removed position to the calling activity as its result. Then it shows the first
 * remaining photo, or closes the activity when none are left. Arguments are owner id, the second
 * id (the photo id, as AlbumChooseListener passes it), target album id, pager position and target
 * album title.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class PhotoMoveTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    long fromOwnerId;
    long fromAlbumId;
    long toAlbumId;
    String albumTitle;
    int position;
    Boolean success = true;

    PhotoMoveTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected Void movePhoto(Object... args) {
        fromOwnerId = (Long) args[0];
        fromAlbumId = (Long) args[1];
        toAlbumId = (Long) args[2];
        position = (Integer) args[3];
        albumTitle = (String) args[4];
        try {
            // success takes the API call's boolean answer, so a false answer counts as failure
            // even without an exception.
            success = fragment.api.movePhoto(Long.valueOf(fromOwnerId), Long.valueOf(fromAlbumId), Long.valueOf(toAlbumId));
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showMoveResult(Void result) {
        super.onPostExecute(result);
        try {
            if (success) {
                Intent data = new Intent();
                // The result intent carries the removed position so the caller can drop the same
                // item from its own list.
                data.putExtra("position", position);
                fragment.getActivity().setResult(Activity.RESULT_OK, data);

                // The photo is removed before the pager is reset; setting the adapter again
                // rebuilds the pages, and then the first photo is shown.
                fragment.photos.remove(position);
                fragment.adapter.notifyDataSetChanged();
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.photo_moved_success) + " \"" + albumTitle + "\"", Toast.LENGTH_SHORT).show();
                if (fragment.photos.size() > 0) {
                    fragment.photoPager.setAdapter(fragment.adapter);
                    fragment.showPhoto(0);
                } else {
                    // With no photos left, the viewer closes.
                    fragment.getActivity().finish();
                }
            } else {
                Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            // A failure anywhere above, including after a partial update, still shows the generic
            // error toast.
            Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            helper.WriteError("lol");
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return movePhoto(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showMoveResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
