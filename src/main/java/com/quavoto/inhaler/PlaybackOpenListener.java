/*
 * Asks AudioPlaybackService to open its player through an explicit intent with the
 * ACTION_OPEN_PLAYER action; startService also starts the service when it is not running.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlaybackOpenListener implements View.OnClickListener {
    final VkDialogActivity activity;

    PlaybackOpenListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent playbackIntent = new Intent(activity.context, AudioPlaybackService.class);
        playbackIntent.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
        activity.context.startService(playbackIntent);
    }
}
