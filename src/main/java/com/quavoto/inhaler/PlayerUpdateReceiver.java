/*
 * Keeps the activity's mini player in step with playback broadcasts, dispatching on the intent's
 * "action" string extra rather than on the intent's own action. updateui refreshes title, artist,
 * cover and play/pause icon and sets the mini player's visibility from
 * AudioPlaybackService.playbackActive. PREPAREUI fills the same fields and shows the playing icon,
 * and playpauseui only swaps the icon. Unmatched actions are ignored.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.perm.kate.api.Audio;

class PlayerUpdateReceiver extends BroadcastReceiver {
	final MainActivity activity;
	final Drawable playingIcon, pausedIcon;

	PlayerUpdateReceiver(MainActivity activity, Drawable playingIcon,
			Drawable pausedIcon) {
		super();
		this.activity = activity;
		this.playingIcon = playingIcon;
		this.pausedIcon = pausedIcon;
	}

	@Override
	public void onReceive(Context c, Intent intent) {	
		String action=intent.getStringExtra("action");
		if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")){
			// Shown unconditionally here, but the playbackActive check further down decides the
			// final visibility.
			activity.miniPlayerView.setVisibility(View.VISIBLE);
			activity.miniPlayerDivider.setVisibility(View.VISIBLE);
			// updateui and PREPAREUI both need an "audio" extra; its title and artist fill title and
			// subtitle.
			Audio audio =intent.getParcelableExtra("audio");
			// A missing "playerIsPlaying" extra defaults to false, so the paused icon is shown.
			boolean isPlaying=intent.getBooleanExtra("playerIsPlaying", false);
			activity.titleView.setText(audio.title);
			activity.subtitleView.setText(audio.artist);	
			activity.playPauseButton.setImageDrawable(isPlaying ?
					playingIcon :
						pausedIcon
					);

			if (AudioPlaybackService.playbackActive){
				activity.miniPlayerView.setVisibility(View.VISIBLE);
				activity.miniPlayerDivider.setVisibility(View.VISIBLE);		
			}
			else{
				activity.miniPlayerView.setVisibility(View.GONE);
				activity.miniPlayerDivider.setVisibility(View.GONE);
			}
			activity.imageLoader.displayImage(audio.image_url, activity.coverView);
		}
		else if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")){
			Audio audio =intent.getParcelableExtra("audio");
			activity.titleView.setText(audio.title);
			activity.subtitleView.setText(audio.artist);			
			// No playing flag is read in this branch: the playing icon is always set, and mini
			// player visibility is left unchanged.
			activity.playPauseButton.setImageDrawable(playingIcon);
			activity.imageLoader.displayImage(audio.image_url, activity.coverView);
		}
		else if (action.equals("com.quavoto.inhaler.music.broadcast.playpauseui")){
			boolean isPlaying=intent.getBooleanExtra("playerIsPlaying", false);
			activity.playPauseButton.setImageDrawable(isPlaying ?
					playingIcon :
						pausedIcon
						);				
		}
	}
}
