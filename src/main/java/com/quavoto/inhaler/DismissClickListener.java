/*
 * A dialog button handler that cancels its dialog; the stored owner is never read.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	
	DismissClickListener(NewsFragment2 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
