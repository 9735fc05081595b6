/*
 * Fetches the profile user's photos off the main thread and opens them in VkImageViewerActivity at
 * the position given to the constructor. onPreExecute shows a spinner. fetchPhotos stores the list
 * and clears success on any exception. openViewer builds three parallel lists of URLs, owner ids
 * and photo ids, then starts the viewer.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.Photo;

import java.util.ArrayList;

class PhotoViewerTask2 extends AsyncTask<Object, Void, Void> {
	final ProfileActivity activity;
	ProgressDialog progress;
	ArrayList photos;
	boolean success=true;
	ArrayList urls = new ArrayList();
	ArrayList uids = new ArrayList();
	ArrayList pids = new ArrayList();
	int position = 0;
	public  PhotoViewerTask2(ProfileActivity a, int position){
		activity = a;
		this.position=position;
	}
	
	protected Void fetchPhotos(Object... args){
		try {
			photos = activity.apiClient.getAllPhotos(activity.userId, 0, 200,true);
		} catch (Exception e) {
			success=false;
		}
		return null;
	}

	protected void openViewer(Void result) {
		super.onPostExecute(result);
		
		try {
			// The three lists stay aligned by index, so entry i of urls, uids and pids all come
			// from photo i, and position picks the photo shown first.
			if(success){
				for(int i=0;i<photos.size();i++){
					Photo p = (Photo)photos.get(i);
					urls.add(Photo.getMaximumPhotoURL(p));
					uids.add(String.valueOf(p.oid));
					pids.add(String.valueOf(p.pid));
				}
				Intent intent = new Intent(activity.context, VkImageViewerActivity.class);
				intent.putExtra("imagesURLs", urls);
				intent.putExtra("uids", uids);
				intent.putExtra("pids", pids);
				intent.putExtra("position", position);
				intent.putExtra("is_admin", false);
				intent.putExtra("uid", activity.userId);
				activity.context.startActivity(intent);
			}
		}catch(Exception e){
		}finally{
			// The finally block closes the spinner whether the fetch failed, succeeded or the
			// viewer launch threw.
			progress.cancel();
		}
	}

	@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress=new ProgressDialog(activity.context);
			progress.setMessage(activity.getString(R.string.plasewait));
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.show();
		}
	@Override
	protected Void doInBackground(Object... arg0) {
		return fetchPhotos(arg0);
	}

	@Override
	protected void onPostExecute(Void result) {
		openViewer(result);
	}

}
