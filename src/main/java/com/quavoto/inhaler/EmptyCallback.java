/*
 * A snack bar callback that ignores both the shown and dismissed events; owner goes unused.
 */
package com.quavoto.inhaler;

import com.quavoto.views.SnackBarCallback;

class EmptyCallback implements SnackBarCallback
{
	final NewsFragment2 owner;
	
	EmptyCallback(NewsFragment2 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onDismissed()
	{
	}

	@Override
	public void onShown()
	{
	}
}
