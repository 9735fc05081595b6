/*
 * Opens the image viewer on a set of the owner's photos: onPreExecute shows a spinner, loadPhotos
 * calls getPhotos for fragment.ownerId with the arguments -6, 0 and null in the background, and
 * showPhotos turns the result into three parallel lists and starts VkImageViewerActivity at the
 * first photo. onPreExecute must run first because it creates the dialog that showPhotos cancels.
 */
package com.quavoto.inhaler;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.perm.kate.api.Photo;

import java.util.ArrayList;
import java.util.Collections;

class WallPhotosLoadTask extends AsyncTask
{
	com.perm.kate.api.PhotoObject response;
	ProgressDialog progressDialog;
	boolean success;
	ArrayList photos;
	ArrayList uids;
	ArrayList pids;
	final ProfileFragment fragment;

	WallPhotosLoadTask(ProfileFragment fragment)
	{
		this.fragment = fragment;
		success = true;
		photos = new ArrayList();
		uids = new ArrayList();
		pids = new ArrayList();
	}

	protected Void loadPhotos(Object params[])
	{
		try
		{
			// Any exception only clears success and is not logged; showPhotos then closes the
			// dialog without opening a viewer.
			response = fragment.vkApi.getPhotos(fragment.ownerId, Long.valueOf(-6L),
					Integer.valueOf(0), null);
		}
		catch (Exception exception)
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
			if (success)
			{
				// Reverses response.mPhotos in place, so the viewer lists them opposite to the
				// returned order, for example [a, b, c] becomes [c, b, a].
				Collections.reverse(response.mPhotos);
				for (int i = 0; i < response.mPhotos.size(); i++)
				{
					Photo photo = response.mPhotos.get(i);
					photos.add(Photo.getMaximumPhotoURL(photo));
					uids.add(String.valueOf(photo.oid));
					pids.add(String.valueOf(photo.pid));
				}

				// An empty result still opens the viewer, with three empty lists.
				Intent intent = new Intent(fragment.getActivity(),
						VkImageViewerActivity.class);
				intent.putExtra("imagesURLs", photos);
				intent.putExtra("uids", uids);
				intent.putExtra("pids", pids);
				intent.putExtra("position", 0);
				intent.putExtra("is_admin", false);
				intent.putExtra("uid", fragment.ownerId);
				fragment.getActivity().startActivity(intent);
			}
			progressDialog.cancel();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			// If anything above threw, the dialog is still cancelled here, and a failure of that
			// cancel is only printed.
			try
			{
				progressDialog.cancel();
			}
			catch (Exception cancelException)
			{
				cancelException.printStackTrace();
			}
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
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setMessage(fragment.getString(R.string.plasewait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
	}
}
