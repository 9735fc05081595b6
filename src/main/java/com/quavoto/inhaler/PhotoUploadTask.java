/*
 * Uploads a list of photos to one album in the background with an AsyncTask and a progress
 * notification. uploadPhotos fetches one upload server, then posts each photo, saves it through
 * the API and records its id, carrying on past failed photos. PhotoUploadProgressListener reports
 * the current photo's percentage through publishUploadProgress. The UI-thread callbacks update
 * UploaderService and the notification, reading the succeeded, allUploaded and currentIndex fields
 * written by the background thread.
 */
package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.perm.kate.api.Photo;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class PhotoUploadTask extends AsyncTask
	{
		com.perm.kate.api.Api api;
		NotificationCompat.Builder notificationBuilder;
		int notificationId;
		final UploaderService service;
		boolean succeeded = true;
		long contentLength;
		String uploadUrl;
		/**
		 * Set from the execute arguments at the start of uploadPhotos, not in the constructor.
		 */
		Long ownerId, albumId;
		ArrayList<Photo> photos;
		ArrayList<String> uploadedPhotos = new ArrayList<String>();
		/**
		 * One-based number of the photo being uploaded, shown as "n/total"; it advances only after
		 * a save, so a failed photo's number is shown again for the next photo.
		 */
		int currentIndex = 1;
		/**
		 * Cleared when a single photo fails; succeeded is cleared only by failures outside the
		 * per-photo try, such as the upload-server lookup.
		 */
		boolean allUploaded = true;
		NotificationManager notificationManager;

		PhotoUploadTask(UploaderService service)
		{
			super();
			this.service = service;
		}

		/**
		 * Expects the arguments (ArrayList<Photo>, Long ownerId, Long albumId). These casts sit
		 * outside the try, so wrong arguments throw out of doInBackground instead of setting
		 * succeeded.
		 */
		protected String uploadPhotos(Object... arg0)
		{
			photos = (ArrayList<Photo>) arg0[0];
			ownerId = (Long) arg0[1];
			albumId = (Long) arg0[2];
			try
			{
				// One upload server serves every photo; if this call throws, no photo is
				// attempted.
				uploadUrl = api.photosGetUploadServer(ownerId, albumId);
				for (int i = 0; i < photos.size(); i++)
				{
					HttpClient client = new DefaultHttpClient();
					// Each photo gets its own client and try, so a failure sets allUploaded false
					// and the loop moves on.
					try
					{
						// Reset for each photo, so the notification restarts from 0 percent for
						// each file.
						final int[] lastReported = { 0 };
						HttpPost httppost = new HttpPost(this.uploadUrl);
						ProgressMultipartEntity entity = new ProgressMultipartEntity(new PhotoUploadProgressListener(this,
								lastReported));

						// When compressImages is on, a scaled copy from scaleAndCachePhoto is
						// uploaded instead of the source file.
						boolean needConvertPhoto = AppPrefs.compressImages;
						String fileName;

						if (needConvertPhoto)
						{ // pre-process image - scale it
							fileName = UploaderService.scaleAndCachePhoto(photos.get(i).src, 1);
						}
						else
						{
							fileName = photos.get(i).src;
						}

						File image = new File(fileName);
						FileBody imageBody;

						imageBody = new FileBody(image, "image/jpeg");

						entity.addPart("file1", imageBody);

						// Recomputed per photo, since the listener divides by the current file's
						// multipart size.
						this.contentLength = entity.getContentLength();
						httppost.setEntity(entity);

						HttpResponse response = client.execute(httppost);
						String stringResponse = EntityUtils.toString(response.getEntity());
						helper.WriteDebug("Response:" + stringResponse);

						JSONArray ja = new JSONArray("[" + stringResponse + "]");
						JSONObject jo = (JSONObject) ja.get(0);

						String server = jo.getString("server");
						String hash = jo.getString("hash");
						// photos_list is optional and stays null if absent, while aid is required:
						// getLong throws without it.
						String photosList = null;
						if (jo.has("photos_list"))
							photosList = jo.get("photos_list").toString();
						Long aid = jo.getLong("aid");
						String caption = null;
						if (photos.get(i).phototext != null)
							caption = photos.get(i).phototext.toString();

						helper.WriteDebug(server);
						helper.WriteDebug(photosList);
						helper.WriteDebug(hash);
						// Only the first saved photo is recorded; an empty result throws here and
						// counts as a failed photo.
						ArrayList<Photo> savedPhotos = api.photosSave(server, photosList, aid, albumId, hash, caption);
						// Each entry is "photo" + owner_id + "_" + pid with a trailing comma, so
						// concatenated entries form a comma-separated list.
						this.uploadedPhotos.add("photo" + savedPhotos.get(0).owner_id + "_" + String.valueOf(savedPhotos.get(0).pid) + ",");

						this.currentIndex++;
						
						//trying to delete unusable scaled images
						if (needConvertPhoto && (image.getAbsolutePath().toLowerCase().contains(AppConfig.getStoragePath().toLowerCase())))
						{
							image.delete();
						}
					}
					catch (Exception ex)
					{
						helper.WriteDebug("Error uploading: " + ex.getMessage());
						this.allUploaded = false;
					}
					finally
					{
						// Runs for every photo, so each iteration's connections are shut down even
						// after a failure.
						client.getConnectionManager().shutdown();
					}
				}
			}
			catch (Exception ex)
			{
				this.succeeded = false;
				helper.WriteDebug("Can't upload photo. " + ex.getMessage());
			}
			return null;
		}

		/**
		 * UI-thread setup: counts the upload as active, takes the next photo notification id,
		 * builds the API client and posts a 0-of-100 notification.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			service.activeUploads++;
			notificationId = service.nextPhotoId;
			service.nextPhotoId++;
			this.api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, service.context);		
			notificationManager = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationBuilder = new NotificationCompat.Builder(service.context);
	        notificationBuilder.setContentTitle(service.context.getString(R.string.photo_uploading))
	        .setSmallIcon(R.drawable.ic_stat_av_upload);
	        
	        notificationBuilder.setProgress(100, 0, false);
	        notificationBuilder.setTicker(service.context.getString(R.string.photo_uploading));	        	 
	        notificationManager.notify(notificationId, notificationBuilder.build());
		}

		/**
		 * For example, the second of three photos at 40 percent shows a bar at 40 and text ending
		 * "2/3"; photos is set by then, because progress is published only from uploadPhotos.
		 */
		protected void onUploadProgress(Integer... values)
	    {
			notificationBuilder.setProgress(100, values[0], false)
			.setContentText(service.context.getString(R.string.uploading) + " " + String.valueOf(this.currentIndex) + "/" + String.valueOf(photos.size()));
			notificationManager.notify(notificationId, notificationBuilder.build());
	    }

		protected void onUploadFinished(String s)
		{
			super.onPostExecute(s);
			if (!this.succeeded)
			{				
				// On failure, the task adds itself to service.photoQueue before the error
				// notification is built.
				service.photoQueue.add(this);
		        notificationBuilder.setProgress(0, 0, false)
		        .setContentTitle(service.context.getString(R.string.error_uploading))
		        .setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning)
		        .setTicker(service.context.getString(R.string.error_uploading));
			}
			else
			{
		        // A partial success still uses the accept icon and the complete ticker; only the
		        // content text differs.
		        if (this.allUploaded)
		            notificationBuilder.setContentText(service.context.getString(R.string.uploading_complete)).setProgress(0, 0, false)
			        .setSmallIcon(R.drawable.ic_stat_navigation_accept)
			        .setTicker(service.context.getString(R.string.uploading_complete));
		        else
		            notificationBuilder.setContentText(service.context.getString(R.string.some_images_were_not_loaded)).setProgress(0, 0, false)
			        .setSmallIcon(R.drawable.ic_stat_navigation_accept)
			        .setTicker(service.context.getString(R.string.uploading_complete));
			}
	        notificationManager.notify(notificationId, notificationBuilder.build());
	        // Paired with the increment in onPreExecute, whatever the outcome.
	        service.activeUploads--;
	    	service.stopIfIdle();
		}

		@Override
		protected Object doInBackground(Object[] arg0)
		{
	       return uploadPhotos(arg0);       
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

		// publishProgress is protected, so the progress listener reports through here
		void publishUploadProgress(Integer... values)
		{
			publishProgress(values);
		}
	}
