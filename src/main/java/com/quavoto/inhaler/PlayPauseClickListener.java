/*
 * A click sends the PLAY_PAUSE action to AudioPlaybackService through startService, which starts
 * the service if it isn't running and delivers the intent to it.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final VkDialogActivity activity;

    PlayPauseClickListener(VkDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent i = new Intent(activity.context,AudioPlaybackService.class);
        i.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
        activity.startService(i);
    }
}
