/*
 * Sends a seek to AudioPlaybackService when the user releases the seek bar. Progress-change and
 * touch-start events are ignored, so nothing is sent while dragging.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.widget.SeekBar;

class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final MusicPlayerFragment fragment;

    SeekBarListener2(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        int i = seekbar.getProgress();
        // With no current track the release is ignored and the bar keeps the dragged value.
        if (fragment.currentAudio != null) {
            // Without the cached flag, seeking is limited to the buffered part
            if (!fragment.currentAudio.cached && i > fragment.bufferedProgress) {
                // Example: with bufferedProgress 30000 and a release at 45000, the bar and the
                // seek both snap to 29000; a bufferedProgress under 1000 gives 0.
                seekbar.setProgress(Math.max(0, fragment.bufferedProgress - 1000));
                i = Math.max(0, fragment.bufferedProgress - 1000);
            }
            Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
            intent.setAction("com.quavoto.inhaler.music.action.CHANGESEEKPOS");
            intent.putExtra("position", i);
            fragment.getActivity().startService(intent);
            // Keeps the local elapsed counter, which the timer tick and time label use, at the
            // seek target.
            fragment.elapsedHolder[0] = i;
            // Integer division drops the part under 1000 before formatting, so 29500 becomes 29.
            fragment.currentTimeView.setText(helper.getMediaTime((long) (i / 1000)));
        }
    }
}
