package com.quavoto.inhaler;

import android.content.DialogInterface;

/**
 * Resets the owner's showing flag when the dialog is cancelled.
 */
class DismissListener2 implements DialogInterface.OnCancelListener
{
	final VideoUploadDialog owner;
	
	DismissListener2(VideoUploadDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		owner.dialogShowing = false;
	}
}
