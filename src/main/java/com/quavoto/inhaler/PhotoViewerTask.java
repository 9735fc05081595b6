/*
 * Fetches a list of the group's photos in the background and opens VkImageViewerActivity on its
 * first item, with a spinner dialog shown while loading. Unlike AlbumViewerTask, it reverses the
 * list before building the URL, owner-id and photo-id lists and always opens at position 0. As a
 * result, the viewer starts at the photo that was last in the API result.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.Collections;

class PhotoViewerTask extends AsyncTask<Object, Void, Void> {
	   final GroupActivity activity;
	   ProgressDialog progressDialog;
	   boolean success = true;
	   com.perm.kate.api.PhotoObject photoResult;
	   ArrayList<String> imageUrls = new ArrayList<String>();
	   ArrayList<String> uids = new ArrayList<String>();
	   ArrayList<String> pids = new ArrayList<String>();
	
	PhotoViewerTask(GroupActivity activity) {
        this.activity = activity;
    }
	
	protected Void loadPhotos(Object... params) {
		try{
			// Any exception turns success off and leaves photoResult null, so showViewer skips the
			// intent and only closes the dialog.
			photoResult = activity.vkApi.getPhotos(activity.groupId, -6L, 0, null);
	  	} catch(Exception ex){
	  		success = false;
	  	}
	  	return null;
	}
	
	protected void showViewer(Void result) {
		super.onPostExecute(result);
		try{
			if (success){
				// Reverses mPhotos in place inside photoResult, so the three lists below follow
				// the reversed order.
				Collections.reverse(photoResult.mPhotos);
				for(int i=0; i<photoResult.mPhotos.size(); i++){
					Photo photo = photoResult.mPhotos.get(i);
					imageUrls.add(Photo.getMaximumPhotoURL(photo));
					uids.add(String.valueOf(photo.oid));
					pids.add(String.valueOf(photo.pid));
				}

				Intent viewImageIntent = new Intent(activity.context, VkImageViewerActivity.class);
				
				viewImageIntent.putExtra("imagesURLs", imageUrls);	
				viewImageIntent.putExtra("uids", uids);	
				viewImageIntent.putExtra("pids", pids);	
				viewImageIntent.putExtra("position", 0);
				viewImageIntent.putExtra("is_admin",false);
				viewImageIntent.putExtra("uid",activity.groupId);
				
				activity.context.startActivity(viewImageIntent);
			}
		} catch (Exception ex) {
        } finally {
			// In finally, so the dialog closes whether the viewer launched, the load failed, or
			// building the intent threw.
			progressDialog.cancel();
        }

	}
	
	@Override
    protected Void doInBackground(Object... params) {
        return loadPhotos(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        showViewer(result);
    }

    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
        progressDialog=new ProgressDialog(activity.context);
        progressDialog.setMessage(activity.getString(R.string.plasewait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
