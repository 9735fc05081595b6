/*
 * Applies playback broadcasts to the player fragment, choosing the branch by the "action" string
 * extra rather than the intent's own action. A full update sets the shuffle and repeat buttons,
 * restores track and play state, and then the buffered progress. Lighter messages update only play
 * state, buffer progress, the timer or the shown track. A queue request copies
 * AudioPlaybackService.queue into the fragment and rebuilds the adapter, and a force-quit message
 * finishes the activity.
 */
package com.quavoto.inhaler;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;

import com.perm.kate.api.Audio;

import java.util.ArrayList;

class PlayerBroadcastReceiver extends BroadcastReceiver {
	final AudioPlayerFragment fragment;
	PlayerBroadcastReceiver(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@SuppressLint("NewApi")
	@SuppressWarnings("static-access")
	@Override
	public void onReceive(Context context, Intent intent) {		
		// The action is read from an extra. If it is absent, action is null and the first equals
		// call throws.
		String action = intent.getStringExtra("action");	
		helper.WriteDebug("ACTION " + action);
		 if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {	
			 Audio audio = intent.getParcelableExtra("audio");
			 int totalDuration = intent.getIntExtra("duration", 0);
			 int progress = intent.getIntExtra("position", 0);
			 boolean isPlaying = intent.getBooleanExtra("playerIsPlaying", false);
			 boolean isBuffering = intent.getBooleanExtra("buffIsPlaying", false);
			 // Defaults to 0 when the extra is absent, which points at the first queue item.
			 fragment.currentPosition = intent.getIntExtra("queue_position", 0);
			 boolean shuffled = intent.getBooleanExtra("shuffled", false);
			 // Accent tint when shuffle is on; white when it is off or the extra is missing.
			 fragment.shuffleButton.setColorFilter(shuffled ? Lounge.mTheme.mAccentColor : Color.WHITE);
			 // Repeat codes: 0 shows the plain repeat icon in white, 1 the repeat-one icon in the
			 // accent color, and 2 the plain icon in the accent color. Any other value leaves the
			 // button as it was.
			 int repeat = intent.getIntExtra("repeat", 0);
			 
			 switch (repeat) {
			 case 0:
				 fragment.repeatButton.setImageResource(R.drawable.ic_action_av_repeat_m);
				 fragment.repeatButton.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
				 break;
			 case 1:
				 fragment.repeatButton.setImageResource(R.drawable.ic_action_av_repeat_one);
				 fragment.repeatButton.setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
				 break;
			 case 2:
				 fragment.repeatButton.setImageResource(R.drawable.ic_action_av_repeat_m);
				 fragment.repeatButton.setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
				 break;
			 }
			 fragment.restoreState(audio, totalDuration, progress, isPlaying, isBuffering);
			
			 int bufPercentage = intent.getIntExtra("bufpos", 0);
			 fragment.updateSecondaryProgress(bufPercentage);
		 } else if (action.equals("com.quavoto.inhaler.music.broadcast.playpauseui")) {
			 boolean isPlaying = intent.getBooleanExtra("playerIsPlaying", false);
			 int totalDuration = intent.getIntExtra("duration", 0);	
			 int progress = intent.getIntExtra("position", 0);
			 boolean isBuffering = intent.getBooleanExtra("buffIsPlaying", false);
			 fragment.updatePlayState(isPlaying, isBuffering, totalDuration, progress); 
		 } else if (action.equals("com.quavoto.inhaler.music.broadcast.buffupdateui")) {
			 int percentage = intent.getIntExtra("percentage", 0);
			 int position = intent.getIntExtra("position", 0);
			 fragment.updateSecondaryProgress(percentage);
		 } else if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
			 Audio audio = intent.getParcelableExtra("audio");
			 int position = intent.getIntExtra("position", 0);
			 
			 // The time text comes from seekPositionHolder, not from the position extra.
			 // Milliseconds divided by 1000 give seconds, so 95000 is shown through
			 // getMediaTime(95).
			 fragment.currentTimeView.setText(helper.getMediaTime(fragment.seekPositionHolder[0]/1000) + " / " + fragment.totalTimeText);
			 fragment.seekBar.setProgress(position);
			 fragment.showTrack(audio, position);
		 } else if (action.equals("com.quavoto.inhaler.music.action.BUFFERSTATECHANGED")) {
			 int state = intent.getIntExtra("state", 0);
			 // The state code is passed straight to toggleTimer without being checked here.
			 fragment.toggleTimer(state);
		 } else if (action.equals("com.quavoto.inhaler.music.action.REQUESTQUEUE")) {
			 // The list is created once, then cleared and refilled in place, so the fragment keeps
			 // the same list object.
			 if (fragment.queue == null) fragment.queue = new ArrayList<Audio>();
			 fragment.queue.clear();
			 // Queue contents come from the service's static field; the broadcast itself carries
			 // only the shuffle flag and the current position.
			 fragment.queue.addAll(AudioPlaybackService.queue);
			 
			 boolean shuffled = intent.getBooleanExtra("shuffled", false);
			 fragment.shuffleButton.setColorFilter(shuffled ? Lounge.mTheme.mAccentColor : Color.WHITE);
			 fragment.currentPosition = intent.getIntExtra("queue_position", 0);
			 fragment.setupQueueAdapter();
		 } else if (action.equals("com.quavoto.inhaler.music.action.FORCEQUIT")) {
	    	 fragment.getActivity().finish();
		 }
	}
}
