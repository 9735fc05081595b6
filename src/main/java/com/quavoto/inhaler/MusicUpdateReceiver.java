/*
 * Mirrors playback state from broadcasts into the activity's mini player bar. The action extra
 * selects the update. updateui refreshes the title, artist, cover and play/pause icon, and shows
 * or hides the bar according to AudioPlaybackService.playbackActive. PREPAREUI fills in the track
 * details and shows the playing icon, and playpauseui only swaps the icon. The two drawables
 * passed to the constructor are reused for every update.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.perm.kate.api.Audio;

class MusicUpdateReceiver extends BroadcastReceiver
{
    final GroupActivity activity;
    /**
     * Shown when playerIsPlaying is true; pausedIcon is shown otherwise.
     */
    final Drawable playingIcon;
    final Drawable pausedIcon;

    MusicUpdateReceiver(GroupActivity groupActivity, Drawable drawable, Drawable drawable1)
    {
        activity = groupActivity;
        playingIcon = drawable;
        pausedIcon = drawable1;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // An exception, such as one from a missing action or audio extra, is ignored and
            // leaves the bar as it was.
            String action = intent.getStringExtra("action");
            if (action.equals("com.quavoto.inhaler.music.broadcast.updateui"))
            {
                // The bar is made visible first and then set again from playbackActive below, so
                // its final visibility follows the service flag.
                activity.playerBar.setVisibility(View.VISIBLE);
                activity.playerBarDivider.setVisibility(View.VISIBLE);
                Audio audio = (Audio) intent.getParcelableExtra("audio");
                // A missing playerIsPlaying extra counts as paused.
                boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
                activity.playerTitle.setText(audio.title);
                activity.playerSubtitle.setText(audio.artist);
                activity.playPauseButton.setImageDrawable(playerIsPlaying ? playingIcon : pausedIcon);
                if (AudioPlaybackService.playbackActive)
                {
                    activity.playerBar.setVisibility(View.VISIBLE);
                    activity.playerBarDivider.setVisibility(View.VISIBLE);
                } else
                {
                    activity.playerBar.setVisibility(View.GONE);
                    activity.playerBarDivider.setVisibility(View.GONE);
                }
                activity.imageLoader.displayImage(audio.image_url, activity.playerCover);
            } else
            if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI"))
            {
                Audio audio = (Audio) intent.getParcelableExtra("audio");
                activity.playerTitle.setText(audio.title);
                activity.playerSubtitle.setText(audio.artist);
                // PREPAREUI always shows the playing icon and does not change the bar's
                // visibility.
                activity.playPauseButton.setImageDrawable(playingIcon);
                activity.imageLoader.displayImage(audio.image_url, activity.playerCover);
            } else
            if (action.equals("com.quavoto.inhaler.music.broadcast.playpauseui"))
            {
                boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
                activity.playPauseButton.setImageDrawable(playerIsPlaying ? playingIcon : pausedIcon);
            }
        } catch (Exception exception)
        {
        }
    }
}
