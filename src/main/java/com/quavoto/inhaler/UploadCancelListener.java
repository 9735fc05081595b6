/*
 * Cancelling the upload progress dialog cancels the fragment's running upload task, with
 * interruption allowed.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class UploadCancelListener implements DialogInterface.OnCancelListener
{
	final PhotoUploadFragment fragment;
	
	UploadCancelListener(PhotoUploadFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		fragment.uploadTask.cancel(true);
	}
}
