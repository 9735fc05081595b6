/*
 * Fetches the full record for the activity's video in the background and replaces activity.video
 * with it. Then, on the main thread, it hides the progress bar and calls activity.loadVideo only
 * when the fetch succeeded.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;

import com.perm.kate.api.Video;

import java.util.ArrayList;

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
			com.perm.kate.api.Api api = new com.perm.kate.api.Api(Account.access_token, Const.API_ID);
			// The id is built as owner_vid_accesskey from the current record, asking for one
			// result.
			ArrayList<Video> video = api.getVideo(activity.video.owner_id + "_" + activity.video.vid + "_" + activity.video.access_key, activity.video.owner_id, null, "320", 1l, 0l, null);
			// An empty result throws here, is caught and marks the load as failed.
			activity.video = video.get(0);
		}
		catch (Exception ex)
		{
			loadSucceeded = false;
			helper.WriteDebug("Can't get wall messages. " + ex.getMessage());
		}
		
		return null;
	}
	
	protected void applyResult(Void result)
	{
		super.onPostExecute(result);
		try
		{
			activity.progressBar.setVisibility(View.GONE);
			
			// A failed fetch leaves activity.video as it was and skips loadVideo.
			if (loadSucceeded)
				activity.loadVideo();
		}
		catch (Exception ex)
		{
			helper.WriteDebug("Can't set wall messages. " + ex.getMessage());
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
