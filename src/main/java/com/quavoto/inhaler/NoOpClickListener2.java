/*
 * A dialog button handler with an empty body; owner goes unused.
 */
package com.quavoto.inhaler;

import android.content.DialogInterface;

class NoOpClickListener2 implements DialogInterface.OnClickListener
{
	final NewsFragment2 owner;
	
	NoOpClickListener2(NewsFragment2 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
