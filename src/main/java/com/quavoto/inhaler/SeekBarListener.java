/*
 * Seek bar listener that acts only when the user lets go of the thumb. It sends the new position
 * to AudioPlaybackService, records it in seekPositionHolder and refreshes the time text. Audio
 * that is not cached cannot be sought past its buffered part, and nothing happens while no audio
 * is current.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayerFragment fragment;
	
	SeekBarListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	  }

	  @Override
	  public void onStartTrackingTouch(SeekBar seekBar) {
	  }

	  @Override
	  public void onStopTrackingTouch(SeekBar seekBar) {
	  	    // Progress is in milliseconds, so progress/1000 gives seconds for getMediaTime.
	  	    int progress = seekBar.getProgress();

	  	    if (fragment.currentAudio != null) {
		  	    // When currentAudio.cached is false, the seek is clamped below the buffered point. With
		  	    // secondaryProgressValue 60000 and progress 75000, it seeks to 59000.
		  	    if (!fragment.currentAudio.cached && progress > fragment.secondaryProgressValue) {
		  	    	// Math.max keeps the target at 0 or above when less than a second is buffered;
		  	    	// secondaryProgressValue 400 gives 0.
		  	    	seekBar.setProgress(Math.max(0, fragment.secondaryProgressValue - 1000));
		  	    	progress = Math.max(0, fragment.secondaryProgressValue - 1000);
		  	    }
	  	    	    		    
		  	    Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
		        intent.setAction("com.quavoto.inhaler.music.action.CHANGESEEKPOS");
		        intent.putExtra("position", progress);
		        
		        fragment.getActivity().startService(intent);
		        
		        // Saved so ProgressTimerTask and TimeTextHandler carry on counting from the new
		        // position.
		        fragment.seekPositionHolder[0] = progress;
		        fragment.currentTimeView.setText(helper.getMediaTime(progress/1000) + " / " + fragment.totalTimeText);
	  	    }
	  }
}
