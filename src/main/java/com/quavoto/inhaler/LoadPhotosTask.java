/*
 * Fetches one photo list for the group in the background behind a progress dialog, then opens the
 * image viewer over it. loadPhotos runs on the worker thread and only records the result and a
 * success flag; showPhotos runs on the UI thread, reverses the returned order, fills three
 * parallel lists of URLs, owner ids and photo ids, and starts the viewer at index 0.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.Photo;
import com.perm.kate.api.PhotoObject;

import java.util.ArrayList;
import java.util.Collections;

class LoadPhotosTask extends AsyncTask
{
	final GroupProfileFragment	owner;
	/**
	 * Cleared only when the request throws, so a failed fetch skips the viewer but still cancels
	 * the dialog.
	 */
	boolean						success;
	PhotoObject							photosResult;
	ArrayList					imageUrls;
	ArrayList					userIds;
	ArrayList					photoIds;
	ProgressDialog				progressDialog;

	LoadPhotosTask(final GroupProfileFragment owner)
	{
		this.owner = owner;
		success = true;
		imageUrls = new ArrayList();
		userIds = new ArrayList();
		photoIds = new ArrayList();
	}

	protected Void loadPhotos(Object params[])
	{
		try
		{
			photosResult = owner.api.getPhotos(Long.valueOf(owner.ownerId), Long.valueOf(-6L), Integer.valueOf(0), null);
		}
		catch(Exception exception)
		{
			success = false;
		}
		return null;
	}

	protected void showPhotos(Void result)
	{
		super.onPostExecute(result);
		try
		{
			if(success)
			{
				// The result list is reversed in place, so index 0 in the viewer is the last item
				// of the response.
				Collections.reverse(photosResult.mPhotos);
				for(int i = 0; i < photosResult.mPhotos.size(); i++)
				{
					Photo photo = photosResult.mPhotos.get(i);
					imageUrls.add(Photo.getMaximumPhotoURL(photo));
					userIds.add(String.valueOf(photo.oid));
					// One entry per photo goes into each list, keeping them the same length so
					// entry i of each describes the same photo.
					photoIds.add(String.valueOf(photo.pid));
				}

				Intent intent = new Intent(owner.getActivity(), VkImageViewerActivity.class);
				intent.putExtra("imagesURLs", imageUrls);
				intent.putExtra("uids", userIds);
				intent.putExtra("pids", photoIds);
				intent.putExtra("position", 0);
				intent.putExtra("is_admin", false);
				intent.putExtra("uid", owner.ownerId);
				owner.getActivity().startActivity(intent);
			}
			progressDialog.cancel();
		}
		catch(Exception exception)
		{
		}
	}

	@Override
	protected Object doInBackground(Object params[])
	{
		return loadPhotos(params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showPhotos((Void) result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new ProgressDialog(owner.getActivity());
		progressDialog.setMessage(owner.getString(R.string.plasewait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
}
