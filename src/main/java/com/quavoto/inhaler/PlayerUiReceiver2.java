/*
 * Keeps the activity's mini player in step with playback broadcasts, chosen by the intent's action
 * extra. updateui shows title, artist, cover and play state, then hides the controls when
 * AudioPlaybackService reports no active playback; PREPAREUI fills the track details with the play
 * icon; playpauseui only swaps the button icon. Any exception, such as a missing action or audio
 * extra, is swallowed, so the views keep what they last showed.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.perm.kate.api.Audio;

class PlayerUiReceiver2 extends BroadcastReceiver{
     public void onReceive(Context context, Intent intent) {
		 try{
			 String action = intent.getStringExtra("action");
	     if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
	     		// Controls are shown first and hidden again below when playbackActive is false, so
	     		// that static flag decides the final state.
	     		activity.playerControls.setVisibility(View.VISIBLE);
	     		activity.playerShadow.setVisibility(View.VISIBLE);
	    		Audio a=(Audio) intent.getParcelableExtra("audio");
	    		boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);

				activity.titleView.setText(a.title);
				activity.artistView.setText(a.artist);
				// true selects playIcon and false pauseIcon, as passed to the constructor.
				activity.playButton.setImageDrawable(playerIsPlaying ? playIcon : pauseIcon);
				if(!AudioPlaybackService.playbackActive){
					activity.playerControls.setVisibility(View.GONE);
					activity.playerShadow.setVisibility(View.GONE);
				}
				else{
					activity.playerControls.setVisibility(View.VISIBLE);
					activity.playerShadow.setVisibility(View.VISIBLE);
				}
				activity.imageLoader.displayImage(a.image_url, activity.coverView);
		 }else if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
			Audio a=(Audio) intent.getParcelableExtra("audio");
			activity.titleView.setText(a.title);
			activity.artistView.setText(a.artist);
			activity.playButton.setImageDrawable(playIcon);
			activity.imageLoader.displayImage(a.image_url, activity.coverView);
		 }else if (action.equals("com.quavoto.inhaler.music.broadcast.playpauseui")) {
			boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
			activity.playButton.setImageDrawable(playerIsPlaying ? playIcon : pauseIcon);
		 }
		 }catch(Exception ex){}
     	}
		final ProfileActivity activity;
		final Drawable playIcon;
		final Drawable pauseIcon;
		PlayerUiReceiver2(ProfileActivity act, Drawable play, Drawable pause){
			activity=act;
			playIcon=play;
			pauseIcon=pause;
		}
}
