package com.quavoto.inhaler;

import android.view.View;

class ForwardClickListener implements View.OnClickListener
{
	final VideoControllerView controller;
	
	ForwardClickListener(VideoControllerView controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void onClick(View v) 
	{
		if (controller.mediaPlayer != null)
		{
			// Jumps 15000 ms ahead, three times the rewind step. The value is not clamped to the
			// duration here.
			int pos = controller.mediaPlayer.getCurrentPosition() + 15000;
			controller.mediaPlayer.seekTo(pos);
			controller.updateProgress();
			controller.show(5000);
		}
	}
}
