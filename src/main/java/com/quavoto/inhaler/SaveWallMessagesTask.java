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
			success=owner.api.a(owner.video.a, owner.video.b_3, owner.title, owner.privacy,
					owner.commentPrivacy, owner.description, owner.autoReplay);
			
		}catch(Exception ex)
		{
			success=false;
			AppUtils.log("Can't get wall messages. " +ex.getMessage());
		}
		return null;
	}
	
	protected void applyResult(Void result)
	{
		super.onPostExecute(result);
		
		try
		{
			if (success){
				owner.video.c=owner.title;
				owner.video.d=owner.description;
				owner.video.t=owner.privacy;
				owner.video.u=owner.commentPrivacy;
				owner.video.w=owner.autoReplay;
				Toast.makeText(owner.context, owner.context.getString(R.string.done),
		    			Toast.LENGTH_SHORT).show();
			}
			
		}catch(Exception ex)
		{
		
			AppUtils.log( "Can't set wall messages. " + ex.getMessage());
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
