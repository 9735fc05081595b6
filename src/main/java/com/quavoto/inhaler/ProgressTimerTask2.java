/*
 * Timer tick that adds 1000 to the seek bar and to elapsedHolder[0] on each run, asks
 * progressHandler to redraw the time label, and cancels itself once the elapsed time reaches
 * duration.
 */
package com.quavoto.inhaler;

import java.util.TimerTask;

class ProgressTimerTask2 extends TimerTask {
    final MusicPlayerFragment fragment;

    ProgressTimerTask2(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void run() {
        fragment.seekBar.setProgress(1000 + fragment.seekBar.getProgress());
        fragment.progressHandler.sendEmptyMessage(0);
        fragment.elapsedHolder[0] += 1000;
        if (fragment.elapsedHolder[0] >= fragment.duration)
            cancel();
    }
}
