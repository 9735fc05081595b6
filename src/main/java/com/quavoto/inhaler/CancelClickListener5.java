/*
 * A dialog button handler that cancels its dialog; the stored owner is never read.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class CancelClickListener5 implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	
	CancelClickListener5(NewsFragment2 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
