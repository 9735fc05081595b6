/*
 * Keeps the activity's mini player in step with broadcasts. The action extra selects a full
 * refresh (updateui), a track preparation (PREPAREUI) or an icon-only change (playpauseui). Title,
 * artist and cover come from a parcelable Audio extra, and the play/pause icon comes from the
 * playerIsPlaying flag. Any exception, including one from a missing action or audio extra, is
 * logged, and the UI is left partly updated.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.perm.kate.api.Audio;

class PlayerUiReceiver extends BroadcastReceiver {
	final MainFragmentActivity mainFragmentActivity;
	/**
	 * The pause drawable is shown while playing and the play drawable while stopped.
	 */
	final Drawable pauseDrawable;
	final Drawable playDrawable;

	PlayerUiReceiver(MainFragmentActivity la, Drawable pauseDrawable,
			Drawable playDrawable) {
		super();
		this.mainFragmentActivity = la;
		this.pauseDrawable = pauseDrawable;
		this.playDrawable = playDrawable;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getStringExtra("action");
			if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
				// The bar is shown first and may be hidden by the check below in the same call, so
				// its final visibility depends only on that check.
				mainFragmentActivity.playerLayout.setVisibility(View.VISIBLE);
				mainFragmentActivity.playerDivider.setVisibility(View.VISIBLE);
				Audio a = (Audio) intent.getParcelableExtra("audio");
				// playerIsPlaying defaults to false, so a missing flag shows the play icon.
				boolean isPlaying = intent.getBooleanExtra("playerIsPlaying",
						false);

				mainFragmentActivity.titleText.setText(a.title);
				mainFragmentActivity.artistText.setText(a.artist);
				mainFragmentActivity.playPauseButton
						.setImageDrawable(isPlaying ? pauseDrawable
								: playDrawable);

				// The bar stays visible only while playback is active and the current fragment is
				// not 27; with currentFragment 27 it is hidden even during a song.
				if (AudioPlaybackService.playbackActive
						&& mainFragmentActivity.currentFragment != 27) {
					mainFragmentActivity.playerLayout.setVisibility(View.VISIBLE);
					mainFragmentActivity.playerDivider.setVisibility(View.VISIBLE);
				} else {
					mainFragmentActivity.playerLayout.setVisibility(View.GONE);
					mainFragmentActivity.playerDivider.setVisibility(View.GONE);
				}

				mainFragmentActivity.imageLoader.displayImage(a.image_url,
						mainFragmentActivity.coverImage);
				return;
			} else if (action
					.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
				Audio a = (Audio) intent.getParcelableExtra("audio");
				mainFragmentActivity.titleText.setText(a.title);
				mainFragmentActivity.artistText.setText(a.artist);
				// PREPAREUI always shows the pause icon and leaves the bar's visibility unchanged.
				mainFragmentActivity.playPauseButton.setImageDrawable(pauseDrawable);
				mainFragmentActivity.imageLoader.displayImage(a.image_url,
						mainFragmentActivity.coverImage);
				return;
			} else if (action
					.equals("com.quavoto.inhaler.music.broadcast.playpauseui")) {
				boolean isPlaying = intent.getBooleanExtra("playerIsPlaying",
						false);
				mainFragmentActivity.playPauseButton
						.setImageDrawable(isPlaying ? pauseDrawable
								: playDrawable);
			}
		} catch (Exception ex) {
			Log.e("PlayerUiReceiver", "Failed to update player UI", ex);
		}
	}
}
