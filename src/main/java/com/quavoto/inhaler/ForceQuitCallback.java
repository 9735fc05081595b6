/*
 * Handler callback that, for any message, starts AudioPlaybackService through Lounge.context with
 * the force-quit action. It returns true so the handler does no further handling.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ForceQuitCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message msg) {
        Intent playbackIntent = new Intent(Lounge.context,
                AudioPlaybackService.class);
        playbackIntent.setAction("com.quavoto.inhaler.music.action.FORCEQUIT");

        Lounge.context.startService(playbackIntent);
        return true;
    }
}
