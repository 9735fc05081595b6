/*
 * Timer tick that advances the seek bar and seekPositionHolder by 1000 ms and asks the fragment's
 * handler to refresh the time text. It cancels itself once the position reaches trackDuration.
 */
package com.quavoto.inhaler;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
	final AudioPlayerFragment fragment;
	ProgressTimerTask(AudioPlayerFragment fragment) { this.fragment = fragment; }	

	@Override
	public void run() {
		fragment.seekBar.setProgress(fragment.seekBar.getProgress() + 1000);
		fragment.handler.sendEmptyMessage(0);		
		fragment.seekPositionHolder[0] += 1000; 
		
		// Example: with trackDuration 3500, the fourth tick brings the position to 4000 and stops
		// the timer.
		if (fragment.seekPositionHolder[0] >= fragment.trackDuration) {
			this.cancel();
		}	
	}
}
