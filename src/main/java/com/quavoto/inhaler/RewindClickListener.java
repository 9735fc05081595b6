/*
 * Seeks 5 seconds back, refreshes progress and shows the controls for 5000 ms. At 3000 ms the
 * target is -2000, which is passed to seekTo unchanged.
 */
package com.quavoto.inhaler;

import android.view.View;

class RewindClickListener implements View.OnClickListener
{
	final VideoControllerView controller;
	
	RewindClickListener(VideoControllerView controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v) 
	{
		if (controller.mediaPlayer != null)
		{
			int pos = controller.mediaPlayer.getCurrentPosition() - 5000;
			controller.mediaPlayer.seekTo(pos);
			controller.updateProgress();
			controller.show(5000);
		}
	}
}
