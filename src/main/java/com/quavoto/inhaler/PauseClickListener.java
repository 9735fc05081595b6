/*
 * On click, calls the controller's sendPlayerUpdate and then shows the controls for 5000
 * milliseconds.
 */
package com.quavoto.inhaler;

import android.view.View;

class PauseClickListener implements View.OnClickListener
{
	final VideoControllerView controller;
	
	PauseClickListener(VideoControllerView controller)
	{
		this.controller = controller;
	}

	@Override
	public void onClick(View v) 
	{
		controller.sendPlayerUpdate();
		controller.show(5000);
	}
}
