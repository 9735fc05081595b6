/*
 * Sends ACTION_OPEN_PLAYER to AudioPlaybackService through startService, so the service decides
 * how to open the player instead of this listener starting a screen.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenPlayerClickListener implements View.OnClickListener
{
    final GroupActivity activity;

    OpenPlayerClickListener(GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity.context, AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.ACTION_OPEN_PLAYER");
        activity.context.startService(intent);
    }
}
