/*
 * Links the seek bar to the player: user drags seek to the matching time, and the controller's
 * progress loop pauses during the drag.
 */
package com.quavoto.inhaler;

import android.widget.SeekBar;

class SeekProgressListener implements SeekBar.OnSeekBarChangeListener
{
	final VideoControllerView controller;
	
	SeekProgressListener(VideoControllerView controller)
	{
		this.controller = controller;
	}
	
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) 
	{
		if (controller.mediaPlayer == null || !fromuser)
			return;

		// progress is in thousandths of the duration
		long newposition = (long) controller.mediaPlayer.getDuration() * progress / 1000L;
		// With a duration of 200000 ms, progress 250 gives 50000. The long cast keeps duration
		// times progress from overflowing int.
		controller.mediaPlayer.seekTo((int) newposition);
		if (controller.currentTimeView != null)
			controller.currentTimeView.setText(controller.formatTime((int) newposition));
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) 
	{
		// An hour-long timeout keeps the controls up for the whole drag.
		controller.show(3600000);
		controller.isDragging = true;
		// Removing pending message 2 stops progress updates from moving the thumb mid-drag;
		// onStopTrackingTouch restarts them.
		controller.handler.removeMessages(2);
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) 
	{
		controller.isDragging = false;
		controller.updateProgress();
		controller.updatePauseButton();
		controller.show(5000);
		controller.handler.sendEmptyMessage(2);
	}
}
