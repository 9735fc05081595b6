/*
 * Background task for the caption dialog. saveCaption unpacks a Long owner, a Long photo, an
 * Integer position and a String caption, calls the API, and clears success on any exception.
 * applyResult then runs on the UI thread and either writes the caption back or shows an error
 * toast. The fields carry the unpacked values from the background step to applyResult.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

import com.perm.kate.api.Photo;

/**
 * Saves a photo caption through api.photoEdit, then updates the cached photo and, if still visible, the
 * caption view.
 */
class EditCaptionTask extends AsyncTask {
    final PhotoViewerFragment fragment;

    long ownerId;
    long photoId;
    int position;
    String caption;
    Boolean success;

    EditCaptionTask(PhotoViewerFragment fragment) {
        super();
        this.fragment = fragment;
        success = true;
    }

    protected Void saveCaption(Object... pars) {
        ownerId = ((Long) pars[0]).longValue();
        photoId = ((Long) pars[1]).longValue();
        position = ((Integer) pars[2]).intValue();
        caption = (String) pars[3];
        try {
            fragment.api.photoEdit(Long.valueOf(ownerId),photoId,caption);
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
            // The list entry is updated even after a swipe, so later reads of phototext see the new
            // caption.
            if(success){
                fragment.photos.get(position).phototext = caption;
                // The caption view changes only if the pager still shows the edited page. Position
                // is the index captured when the dialog was confirmed.
                if (position == fragment.photoPager.getCurrentItem()) {
                    fragment.noteText.setText(caption);
                }
            } else {
                Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        }
        catch(Exception ex) {
            // Errors in the UI update, such as a position no longer inside the list, are only
            // logged as a warning.
            helper.WriteWarn("lol");
        }
    }

    protected Object doInBackground(Object[] params) {
        return saveCaption(params);
    }

    protected void onPostExecute(Object result) {
        applyResult((Void)result);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }
}
