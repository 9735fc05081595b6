/*
 * Starts the video save on the thread pool and clears the owner's editing flag at once, without
 * waiting for the save to finish.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class StartTaskClickListener2 implements DialogInterface.OnClickListener
{
	final VideoEditDialog owner;
	StartTaskClickListener2(VideoEditDialog voz)
	{
		owner=voz;
	}
	  @Override
   public void onClick(DialogInterface dialog, int id) {
       
       new SaveWallMessagesTask(owner).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
				
				owner.editing=false;
   		   	
	   }
}
