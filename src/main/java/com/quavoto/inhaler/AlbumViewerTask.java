/*
 * Loads the group's photos on a background thread and then opens VkImageViewerActivity at a chosen
 * position. onPreExecute shows a spinner dialog. doInBackground hands off to loadPhotos, which
 * stores the list in photos. onPostExecute hands off to showViewer, which turns that list into
 * three parallel string lists passed as intent extras, then closes the dialog.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.Photo;

import java.util.ArrayList;

class AlbumViewerTask extends AsyncTask<Object, Void, Void> {
	   final GroupActivity activity;
	   /**
	    * Index of the photo the viewer opens at; it is passed through unchanged as the "position"
	    * extra.
	    */
	   int position;	
	   ProgressDialog progressDialog;
	   boolean success = true;
	   ArrayList<String> imageUrls = new ArrayList<String>();
	   ArrayList<String> uids = new ArrayList<String>();
	   ArrayList<String> pids = new ArrayList<String>();
	   ArrayList<Photo> photos;
	
	public AlbumViewerTask(GroupActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
	
	protected Void loadPhotos(Object... params) {
		try{
	  		// Any exception from the call turns success off and leaves photos null, so showViewer
	  		// skips the intent and only closes the dialog.
	  		photos = activity.vkApi.getAllPhotos(this.activity.groupId, 0, 200, true);	  		
	  	} catch(Exception ex) {
	  		success = false;
	  	}
	  	return null;
	}
	
	protected void showViewer(Void result) {
		super.onPostExecute(result);
		try{
			if (success){
				// All three lists are filled in the same loop and order, so index i of imageUrls,
				// uids and pids always describes the same photo.
				for(int i=0; i<photos.size(); i++){
					Photo photo=photos.get(i);
					imageUrls.add(Photo.getMaximumPhotoURL(photo));
					uids.add(String.valueOf(photo.oid));
					pids.add(String.valueOf(photo.pid));
				}
				Intent viewImageIntent = new Intent(activity.context, VkImageViewerActivity.class);
				
				viewImageIntent.putExtra("imagesURLs", imageUrls);	
				viewImageIntent.putExtra("uids", uids);
				viewImageIntent.putExtra("pids", pids);
				viewImageIntent.putExtra("position", position);
				viewImageIntent.putExtra("is_admin",false);
				viewImageIntent.putExtra("uid",activity.groupId);		        

				activity.context.startActivity(viewImageIntent);
			}
		} catch (Exception ex) {
		} finally {
			// Runs in finally so the dialog from onPreExecute is closed in every case: after a
			// launch, after a failed load, or after building the intent threw.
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
