/*
 * Toggles playback through the controller, then shows the controls for 5000 milliseconds.
 */
package com.quavoto.inhaler;

import android.view.View;

class PlayClickListener implements View.OnClickListener
{
	final VideoControllerView controller;
	
	PlayClickListener(VideoControllerView controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v) 
	{
		controller.togglePlayback();
		controller.show(5000);
	}
}
