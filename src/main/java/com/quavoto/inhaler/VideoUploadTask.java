/*
 * Uploads one video in the background with an AsyncTask and a progress notification. saveVideo
 * returns the address to post to. uploadVideo then either posts the local file, with
 * VideoUploadProgressListener reporting percentages, or, when side_uploading is set, posts an
 * empty request after passing side_url to saveVideo. The UI-thread callbacks update
 * UploaderService and the notification, reading the succeeded flag written by the background
 * thread.
 */
package com.quavoto.inhaler;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class VideoUploadTask extends AsyncTask
{

	com.perm.kate.api.Api api;
	NotificationCompat.Builder notificationBuilder;
	int notificationId;
	final UploaderService service;
	String uri;
	boolean succeeded = true;
	String description;
	long contentLength = 0;
	Long groupId = 0l;
	/**
	 * When true, sideUrl goes to saveVideo and no file is sent.
	 */
	boolean sideUploading = false;
	String sideUrl;
	String title;
	NotificationManager notificationManager;
	/**
	 * autoReply comes from the "autoreplay" extra; both flags default to false.
	 */
	boolean autoPost, autoReply;

	public VideoUploadTask(UploaderService service, Intent intent)
	{
		super();
		this.service = service;
		final Bundle bundle = intent.getExtras();
		groupId = bundle.getLong("group_id", 0);
		sideUrl = bundle.getString("side_url");
		title = bundle.getString("title");
		description = bundle.getString("description");
		uri = bundle.getString("uri");
		sideUploading = bundle.getBoolean("side_uploading", false);
		autoPost = bundle.getBoolean("autopost");
		autoReply = bundle.getBoolean("autoreplay");
	}

	/**
	 * Only a negative groupId reaches saveVideo; 0 or a positive id becomes null. For example, -42
	 * is sent as -42, and 42 is sent as null. Success means only that nothing threw: the reply is
	 * logged, not parsed, and the HTTP status is not checked.
	 */
	protected String uploadVideo(Object... arg0)
	{
		// Created before the try so the finally can always shut it down.
		HttpClient client = new DefaultHttpClient();
		try
		{
			String httppostString = api.saveVideo(title, description, groupId >= 0 ? null : groupId, false, autoPost, autoReply, sideUploading ? sideUrl : null);

			if (!sideUploading)
			{
				final int[] lastReported = { 0 };

				HttpPost httppost = new HttpPost(httppostString);
				ProgressMultipartEntity entity = new ProgressMultipartEntity(new VideoUploadProgressListener(this, lastReported));

				File video = new File(uri);
				FileBody videoBody;

				videoBody = new FileBody(video, "video/mpeg");

				// The file goes in the part "video_file" with type video/mpeg.
				entity.addPart("video_file", videoBody);

				// Set before execute, because the listener divides written bytes by it.
				this.contentLength = entity.getContentLength();

				httppost.setEntity(entity);

				HttpResponse response = client.execute(httppost);
				String stringResponse = EntityUtils.toString(response.getEntity());
				helper.WriteDebug("Response:" + stringResponse);
			}
			else
			{
				HttpPost httppost = new HttpPost(httppostString);
				HttpResponse sideResponse = client.execute(httppost);
				// Consuming the reply body releases the connection before shutdown.
				if (sideResponse.getEntity() != null)
					sideResponse.getEntity().consumeContent();
			}
		}
		catch (Exception ex)
		{
			this.succeeded = false;
			helper.WriteDebug("Can't upload video. " + ex.getMessage());
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * UI-thread setup: counts the upload as active, takes the next video notification id, builds
	 * the API client and posts a 0-of-100 notification.
	 */
	@Override
	protected void onPreExecute()
	{		
		super.onPreExecute();
		service.activeUploads++;	
		notificationId = service.nextVideoId;
		service.nextVideoId++;		
		this.api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, service.context);		
		
		notificationManager = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(service.context);		
        notificationBuilder.setContentTitle(service.context.getString(R.string.video_uploading))
        .setSmallIcon(R.drawable.ic_stat_av_upload);        
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setTicker(service.context.getString(R.string.video_uploading));
        notificationManager.notify(notificationId, notificationBuilder.build());		
	} 
	
	protected void onUploadProgress(Integer... values)
    {
		notificationBuilder.setProgress(100, values[0], false)
		.setContentText(service.context.getString(R.string.uploading));
		notificationManager.notify(notificationId, notificationBuilder.build());
    }
	
	/**
	 * On both outcomes the bar is removed, the notification is reposted under the same id, and
	 * activeUploads is decremented before stopIfIdle.
	 */
	protected void onUploadFinished(String s)
	{
		super.onPostExecute(s);
		if (!this.succeeded)
		{
	        notificationBuilder.setProgress(0, 0, false)
	        .setContentTitle(service.context.getString(R.string.error_uploading))
	        .setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning)
	        .setTicker(service.context.getString(R.string.error_uploading));		        
		}
		else
		{
	        notificationBuilder.setContentText(service.context.getString(R.string.video_uploaded)).setProgress(0, 0, false)
	        .setSmallIcon(R.drawable.ic_stat_navigation_accept)
	        .setTicker(service.context.getString(R.string.uploading_complete));
		}	        
        notificationManager.notify(notificationId, notificationBuilder.build());
        service.activeUploads--;
    	service.stopIfIdle();
	}

	@Override
	protected Object doInBackground(Object[] arg0)
	{
       return uploadVideo(arg0);       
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
