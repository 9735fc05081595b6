/*
 * Dialog button handler that starts a SaveAndFinishTask for the fragment on the shared thread
 * pool, whatever the button index.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;
import android.os.AsyncTask;

class RunTaskOnClickListener implements DialogInterface.OnClickListener
{
 
	final VkExtendedPostFragment fragment;

	RunTaskOnClickListener( VkExtendedPostFragment fragment)
	{
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		new SaveAndFinishTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
	}

}
