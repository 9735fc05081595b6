package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener
{
	final VideoUploadDialog owner;
	
	CancelClickListener2(VideoUploadDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// cancel() rather than dismiss() runs the OnCancelListener, which resets dialogShowing.
		dialog.cancel();
	}
}
