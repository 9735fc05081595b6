/*
 * Makes a photo the cover of its album in the background and toasts either success or failure.
 * Arguments are owner id, photo id, pager position and a Long key id, with position in the third
 * slot.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class SetCoverTask extends AsyncTask {
    final PhotoViewerFragment fragment;
    long ownerId;
    long photoId;
    long accessKeyId;
    int position;
    Boolean success = true;

    SetCoverTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    protected Void setCover(Object... args) {
        ownerId = (Long) args[0];
        photoId = (Long) args[1];
        position = (Integer) args[2];
        accessKeyId = (Long) args[3];
        try {
            // success is the API call's boolean answer; an exception also counts as failure.
            success = fragment.api.setPhotoAsCover(ownerId, photoId, accessKeyId);
        } catch (Exception ex) {
            helper.WriteDebug("Can't send message. " + ex.getMessage());
            success = false;
        }
        return null;
    }

    protected void showCoverResult(Void result) {
        super.onPostExecute(result);
        // Any exception here, such as from a detached fragment, is dropped without logging.
        try {
            if (success) {
                Toast.makeText(fragment.getActivity(),fragment.getActivity().getResources().getString(R.string.set_as_cover_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return setCover(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showCoverResult((Void) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
