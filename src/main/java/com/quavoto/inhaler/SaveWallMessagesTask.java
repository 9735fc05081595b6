/*
 * Saves a video's edited title, description, privacy, comment privacy and repeat flag through
 * owner.api.editVideo on a background thread. success holds the call's result and becomes false on
 * any exception, which is logged. Only on success are the same values copied into owner.video, so
 * the local object matches what was saved, and a done toast is shown. A failure shows nothing.
 */
package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.widget.Toast;

class SaveWallMessagesTask extends AsyncTask<Void,Void,Void> {
	boolean success=true;
	final VideoEditDialog owner;
	
	SaveWallMessagesTask(VideoEditDialog voz)
	{
		owner=voz;
		
	}
	
	

	protected Void saveMessages(Void... params)
	{
		try
		{
			success=owner.api.editVideo(owner.video.vid, owner.video.owner_id, owner.title, owner.privacy,
					owner.commentPrivacy, owner.description, owner.autoReplay);
			
		}catch(Exception ex)
		{
			success=false;
			helper.WriteDebug("Can't get wall messages. " +ex.getMessage());
		}
		return null;
	}
	
	protected void applyResult(Void result)
	{
		super.onPostExecute(result);
		
		try
		{
			if (success){
				owner.video.title=owner.title;
				owner.video.description=owner.description;
				owner.video.view_privacy=owner.privacy;
				owner.video.comment_privacy=owner.commentPrivacy;
				owner.video.repeat=owner.autoReplay;
				Toast.makeText(owner.context, owner.context.getString(R.string.done),
		    			Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception ex)
		{
		
			helper.WriteDebug( "Can't set wall messages. " + ex.getMessage());
		}
	
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return saveMessages(params);
	}

	@Override
	protected void onPostExecute(Void result ) {
		applyResult(result);
	}

	@Override
	protected void onPreExecute() {
			super.onPreExecute();
	    
	}
}
