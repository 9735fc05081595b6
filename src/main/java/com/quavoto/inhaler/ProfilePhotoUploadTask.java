/*
 * Uploads a new profile photo for an owner in the background with an AsyncTask, without a
 * notification. uploadProfilePhoto posts the file to the owner's photo upload server and saves it
 * through the API, storing the returned sources. On success, onUploadFinished broadcasts the first
 * source and shows a toast. It releases UploaderService on both outcomes.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class ProfilePhotoUploadTask extends AsyncTask
	{
		com.perm.kate.api.Api api;
		final UploaderService service;
		boolean succeeded = true;
		String uploadUrl;
		Long ownerId;
		String photoPath;
		/**
		 * Filled by saveProfilePhoto; element 0 is sent in the broadcast.
		 */
		String uploadedSrc[];
		int notificationId;

		ProfilePhotoUploadTask(UploaderService service)
		{
			super();
			this.service = service;
		}

		/**
		 * Expects the arguments (String path, Long ownerId). The casts sit outside the try, but a
		 * null ownerId fails inside it at longValue and marks the upload failed.
		 */
		protected String uploadProfilePhoto(Object... arg0)
		{
			this.photoPath = (String) arg0[0];
			ownerId = (Long) arg0[1];
			HttpClient client = null;
			try
			{
				uploadUrl = api.getOwnerPhotoUploadServer(ownerId.longValue());
				client = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(this.uploadUrl);
				ProgressMultipartEntity entity = new ProgressMultipartEntity(new ProfilePhotoProgressListener(this));

				File photo = new File(this.photoPath);
				FileBody photoBody;

				photoBody = new FileBody(photo, "image/jpeg");

				// The file goes in the part "photo", and the reply's server, photo and hash fields
				// go to saveProfilePhoto.
				entity.addPart("photo", photoBody);

				httppost.setEntity(entity);

				HttpResponse response = client.execute(httppost);
				String stringResponse = EntityUtils.toString(response.getEntity());
				helper.WriteDebug("Response:" + stringResponse);

				JSONArray ja = new JSONArray("[" + stringResponse + "]");
				JSONObject jo = (JSONObject) ja.get(0);

				String server = jo.getString("server");
				String hash = jo.getString("hash");
				String photoUploaded = jo.getString("photo");
				helper.WriteDebug(server);
				helper.WriteDebug(photoUploaded);
				helper.WriteDebug(hash);
				this.uploadedSrc = api.saveProfilePhoto(server, photoUploaded, hash);
			}
			catch (Exception ex)
			{
				this.succeeded = false;
				helper.WriteDebug("Can't upload photo. " + ex.getMessage());
			}
			finally
			{
				if (client != null)
				{
					client.getConnectionManager().shutdown();
				}
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			service.activeUploads++;
			notificationId = service.nextProfileId;
			service.nextProfileId++;
			this.api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, service.context);
		}
		
		protected void onUploadProgress(Integer... values)
	    {
	    }

		/**
		 * On success, sends the UPDATE_PROFILE_PHOTO broadcast with extra "src" and shows a long
		 * toast. A null or empty uploadedSrc throws inside the try; the error is printed and the
		 * toast is skipped. The active-upload count drops in every case.
		 */
		protected void onUploadFinished(String s)
		{
			super.onPostExecute(s);
			if (this.succeeded)
			{
				try
				{
					Intent intent = new Intent("com.quavoto.inhaler.UPDATE_PROFILE_PHOTO");
					intent.putExtra("src", this.uploadedSrc[0]);
					service.sendBroadcast(intent);
					Toast.makeText(service.context, service.getString(R.string.photo_uploaded), Toast.LENGTH_LONG).show();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			service.activeUploads--;
	    	service.stopIfIdle();
		}

		@Override
		protected Object doInBackground(Object[] arg0)
		{
	       return uploadProfilePhoto(arg0);       
		}
		
		@Override
	    protected void onPostExecute(Object result) {
	       onUploadFinished((String)result);       
	    }

		@Override
		protected void onProgressUpdate(Object[] values)
	    {
	        onUploadProgress((Integer[])values);
	    }
	}
