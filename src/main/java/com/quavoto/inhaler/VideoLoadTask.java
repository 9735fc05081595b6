package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Video;

import java.util.ArrayList;

/**
 * Fetches the video on a background thread, replaces activity.video with the first result, then
 * hands control back to the activity on the UI thread.
 */
class VideoLoadTask extends AsyncTask<Object, Void, Void>
{
	boolean loadSucceeded = true;
	final VideoActivity activity;
	
	VideoLoadTask(VideoActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	protected Void loadVideo(Object... params)
	{
		try
		{
			com.perm.kate.api.b api = new com.perm.kate.api.b(Session2.accessToken, AppConfig.appId);
			// An empty result makes video.get(0) throw, which the catch turns into a failed load.
			ArrayList<Video> video = api.a(activity.video.b_3 + "_" + activity.video.a + "_" + activity.video.q, activity.video.b_3, null, "320", 1l, 0l, null);
			activity.video = video.get(0);
		}
		catch (Exception ex)
		{
			loadSucceeded = false;
			Utils.log("Can't get wall messages. " + ex.getMessage());
		}
		
		return null;
	}
	
	protected void applyResult(Void result)
	{
		super.onPostExecute(result);
		try
		{
			activity.progressBar.setVisibility(View.GONE);
			
			// Only a successful fetch replaced activity.video, so only then is it loaded.
			if (loadSucceeded)
				activity.loadVideo();
		}
		catch (Exception ex)
		{
			Utils.log("Can't set wall messages. " + ex.getMessage());
		}
	}
	
	@Override
	protected Void doInBackground(Object... params) 
	{
		return loadVideo(params);
	}
	
	@Override
	protected void onPostExecute(Void result)
	{
		applyResult(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
