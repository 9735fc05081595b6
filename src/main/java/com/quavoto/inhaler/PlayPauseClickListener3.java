/*
 * Asks AudioPlaybackService to toggle playback by starting it with the PLAY_PAUSE action. The
 * button icon is not changed here.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlayPauseClickListener3 implements android.view.View.OnClickListener
{
    final GroupActivity activity;

    PlayPauseClickListener3(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity.context, AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
        activity.startService(intent);
    }
}
