/*
 * Updates the activity's mini player from playback broadcasts, picking the branch by the intent's
 * "action" extra rather than by the intent action. updateui fills the title, artist, cover and
 * play/pause icon, then shows or hides the controls from AudioPlaybackService.active. PREPAREUI
 * fills the track fields and sets the playIcon drawable without touching visibility. playpauseui
 * only swaps the icon, and any other value is ignored.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.perm.kate.api.Audio;

class PlaybackStateReceiver extends BroadcastReceiver {
    final VkDialogActivity activity;
    final Drawable playIcon;
    final Drawable pauseIcon;

    PlaybackStateReceiver(VkDialogActivity activity,
                                 Drawable playIcon,
                                 Drawable pauseIcon) {
        this.activity = activity;
        this.playIcon = playIcon;
        this.pauseIcon = pauseIcon;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getStringExtra("action");

        if(action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
            activity.playerControls.setVisibility(View.VISIBLE);
            activity.playerShadow.setVisibility(View.VISIBLE);
            // The updateui and PREPAREUI branches both need an "audio" extra. A missing one throws
            // on audio.title.
            final Audio audio = intent.getParcelableExtra("audio");
            boolean isPlaying = intent.getBooleanExtra("playerIsPlaying", false);
            activity.title.setText(audio.title);
            activity.artist.setText(audio.artist);
            // When playerIsPlaying is true the drawable given as playIcon is shown; a missing
            // extra defaults to false and shows pauseIcon.
            activity.playPause.setImageDrawable(isPlaying ? playIcon : pauseIcon);
            // This final check decides visibility, overriding the VISIBLE set at the start of the
            // branch; with active false the controls and shadow end up GONE.
            if(AudioPlaybackService.active) {
                activity.playerControls.setVisibility(View.VISIBLE);
                activity.playerShadow.setVisibility(View.VISIBLE);
            } else {
                activity.playerControls.setVisibility(View.GONE);
                activity.playerShadow.setVisibility(View.GONE);
            }
            activity.imageLoader.displayImage(audio.image_url, activity.cover);
        } else if(action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
            final Audio audio = intent.getParcelableExtra("audio");
            activity.title.setText(audio.title);
            activity.artist.setText(audio.artist);
            // Here it is always the playIcon drawable, whatever the playback state.
            activity.playPause.setImageDrawable(playIcon);
            activity.imageLoader.displayImage(audio.image_url, activity.cover);
        } else if (action.equals("com.quavoto.inhaler.music.broadcast.playpauseui")) {
            boolean isPlaying = intent.getBooleanExtra("playerIsPlaying", false);
            activity.playPause.setImageDrawable(isPlaying ? playIcon : pauseIcon);
        }
    }
}
