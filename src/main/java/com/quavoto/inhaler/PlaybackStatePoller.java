/*
 * When run, sends message 0 to its handler if AudioPlaybackService is inactive and
 * Counter.PLAYER_COUNT is zero; otherwise it does nothing.
 */
package com.quavoto.inhaler;

import android.os.Handler;

final class PlaybackStatePoller implements Runnable{

    final Handler handler;
    PlaybackStatePoller(Handler hlr)
    {
        handler=hlr;
    }

    @Override
    public void run() {

        if (!AudioPlaybackService.active && (Counter.PLAYER_COUNT == 0))
        {
            handler.sendEmptyMessage(0);
        }

    }

}
