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
import org.json.JSONArray;
import org.json.JSONObject;

class AudioUploadTask extends AsyncTask
{

	com.perm.kate.api.Api api;
	NotificationCompat.Builder notificationBuilder;
	int notificationId;
	final UploaderService service;
	String uri;
	/**
	 * Starts true and is cleared only by the catch in uploadAudio.
	 */
	boolean succeeded = true;
	String uploadUrl;
	/**
	 * Total multipart size, set before the request runs; the listener divides written bytes by it.
	 */
	long contentLength = 0;
	Long groupId = 0l;
	/**
	 * Set when saveAudio's result has p other than 270; onUploadFinished reads it only on its
	 * failure branch, to choose the message text.
	 */
	boolean copyrightBlocked = false;
	String title,artist;
	NotificationManager notificationManager;

	/**
	 * Reads group_id (default 0), title, artist and the file path from the intent extras; an
	 * intent without extras makes getExtras return null, and the first read throws.
	 */
	public AudioUploadTask(UploaderService service, Intent intent)
	{
		super();
		this.service = service;
		final Bundle bundle = intent.getExtras();
		groupId = bundle.getLong("group_id", 0);
		title = bundle.getString("title");
		artist = bundle.getString("artist");
		uri = bundle.getString("uri");
	}

	/**
	 * Asks the API for an upload server and posts the file there as the multipart part "file". It
	 * then passes the reply's server, audio and hash fields to saveAudio with artist and title. It
	 * returns null on every path; the outcome is kept in the fields.
	 */
	protected String uploadAudio(Object... arg0)
	{
		HttpClient client = null;
		try
		{
			uploadUrl = api.getAudioUploadServer();

			// A one-element array lets the listener advance its threshold in place; a fresh one
			// per upload makes progress start from 0.
			final int[] lastReported = { 0 };
			client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(this.uploadUrl);
			ProgressMultipartEntity entity = new ProgressMultipartEntity(new AudioUploadProgressListener(this, lastReported));

			File audio = new File(uri);
			FileBody audioBody;

			audioBody = new FileBody(audio, "audio/mp3");

			entity.addPart("file", audioBody);

			// Must be set before execute, because the listener divides by it while the body is
			// being written.
			this.contentLength = entity.getContentLength();
			httppost.setEntity(entity);

			HttpResponse response = client.execute(httppost);
			String stringResponse = EntityUtils.toString(response.getEntity());
			helper.WriteDebug("Response:" + stringResponse);

			// Wrapping the reply in brackets parses it as a one-element array; a reply that is not
			// a JSON object then fails the cast and lands in the catch.
			JSONArray ja = new JSONArray("[" + stringResponse + "]");
			JSONObject jo = (JSONObject) ja.get(0);

			String server = jo.getString("server");
			String hash = jo.getString("hash");
			String audioStr = jo.getString("audio");
			helper.WriteDebug(server);
			helper.WriteDebug(audioStr);
			helper.WriteDebug(hash);
			
			if (api.saveAudio(server, audioStr, hash, artist, title).p != 270)
				this.copyrightBlocked = true;
		}
		catch (Exception ex)
		{
			// A failure at any step, from the server lookup to saveAudio, marks the whole upload
			// failed.
			this.succeeded = false;
			helper.WriteDebug("Can't upload video. " + ex.getMessage());
		}
		finally
		{
			// The client is still null if getAudioUploadServer threw, so shutdown is skipped in
			// that case.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Runs on the UI thread before the background work. It counts this upload as active, takes the
	 * next audio notification id, builds the API client from the current access token and posts a
	 * 0-of-100 progress notification.
	 */
	@Override
	protected void onPreExecute()
	{		
		super.onPreExecute();
		service.activeUploads++;	
		notificationId = service.nextAudioId;
		service.nextAudioId++;		
		this.api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID, service.context);		
		
		notificationManager = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(service.context);		
        notificationBuilder.setContentTitle(service.context.getString(R.string.audio_uploading))
        .setSmallIcon(R.drawable.ic_stat_av_upload);        
        notificationBuilder.setProgress(100, 0, false);
        notificationBuilder.setTicker(service.context.getString(R.string.audio_uploading));
        notificationManager.notify(notificationId, notificationBuilder.build());		
	} 
	
	/**
	 * Called on the UI thread from onProgressUpdate; values[0] is the listener's percentage, and
	 * reusing notificationId replaces the earlier notification.
	 */
	protected void onUploadProgress(Integer... values)
    {
		notificationBuilder.setProgress(100, values[0], false)
		.setContentText(service.context.getString(R.string.uploading));
		notificationManager.notify(notificationId, notificationBuilder.build());
    }
	
	/**
	 * Replaces the progress notification with a result, then decrements activeUploads and calls
	 * stopIfIdle, matching onPreExecute's increment on both outcomes.
	 */
	protected void onUploadFinished(String s)
	{
		super.onPostExecute(s);
		if (!this.succeeded)
		{
	        notificationBuilder.setProgress(0, 0, false)
	        .setContentTitle(service.context.getString(R.string.error_uploading))
	        .setSmallIcon(R.drawable.ic_stat_alerts_and_states_warning)
	        .setTicker(service.context.getString(copyrightBlocked ? R.string.error_uploading_copyright_audio : R.string.error_uploading))
	        .setContentText(service.context.getString(this.copyrightBlocked ? R.string.error_uploading_copyright_audio : R.string.error_uploading));		        
		}
		else
		{

	        notificationBuilder.setContentText(service.context.getString(R.string.audio_uploaded)).setProgress(0, 0, false)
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
       // These raw AsyncTask overrides cast between Object and the typed helpers; the result
       // passed on is the null from uploadAudio.
       return uploadAudio(arg0);       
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
