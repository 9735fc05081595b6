/*
 * Deletes a photo optimistically. onPreExecute removes it from the fragment's list and moves the
 * pager before api.deletePhoto runs in the background. applyResult only toasts on failure and does
 * not restore the entry. All inputs come from the constructor, so the background step ignores its
 * arguments.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

class DeletePhotoTask extends AsyncTask {
    final PhotoViewerFragment fragment;

    long ownerId;
    long photoId;
    int position;
    Boolean success;

    public DeletePhotoTask(PhotoViewerFragment fragment, long ownerId, long photoId, int position) {
        super();
        this.fragment = fragment;
        success = true;
        this.ownerId = ownerId;
        this.photoId = photoId;
        this.position = position;
    }

    protected Void deletePhoto(Object... pars) {
        try {
            fragment.api.deletePhoto(Long.valueOf(ownerId),Long.valueOf(photoId));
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
            if (!success) {
                Toast.makeText(fragment.getActivity(), R.string.smthgoeswrong, Toast.LENGTH_SHORT).show();
            }
        } catch(Exception ex) {
            helper.WriteWarn("lol");
        }
    }

    protected Object doInBackground(Object[] params) {
        return deletePhoto(params);
    }

    protected void onPostExecute(Object result) {
        applyResult((Void)result);
    }
    
    protected void onPreExecute() {
        // The result is set before removal and carries the index that is about to be removed,
        // under the position extra.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        
        fragment.photos.remove(position);
        fragment.adapter.notifyDataSetChanged();
        // The adapter is set again so the pager rebuilds its pages from the shortened list.
        fragment.photoPager.setAdapter(fragment.adapter);
        
        if (fragment.photos.size() > 0) {
            // Shows the previous photo and falls back to the first. Deleting index 3 of 5 leaves 4
            // photos and shows index 2. Deleting index 0 gives -1, which becomes 0.
            int l = position - 1;
            if(l >= fragment.photos.size() || l < 0) {
              l = 0;
            }
            fragment.showPhoto(l);
            helper.WriteDebug("PAAAAAAAAAAAAGE " + String.valueOf(l));
        } else {
            // With no photos left, the activity is closed instead.
            fragment.getActivity().finish();
        }
        super.onPreExecute();
    }
}
