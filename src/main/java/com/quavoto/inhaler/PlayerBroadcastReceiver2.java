/*
 * Applies the playback service's broadcasts to MusicPlayerFragment. Each intent carries its kind
 * in an "action" extra rather than in the intent's own action, and onReceive dispatches on that
 * string. The kinds are a full UI state, buffer progress, a prepared track, a buffer state, the
 * whole queue, or a forced quit; an unknown kind is ignored. The receiver only writes fragment
 * fields and calls fragment methods, and all reading of extras happens here.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.perm.kate.api.Audio;

class PlayerBroadcastReceiver2 extends BroadcastReceiver {
    final MusicPlayerFragment fragment;

    PlayerBroadcastReceiver2(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int bufferPosition = 0;
        // Senders must set this extra: when it is missing, action is null and the first equals
        // call throws.
        String action = intent.getStringExtra("action");
        helper.WriteDebug("ACTION " + action);
        if (action.equals("com.quavoto.inhaler.music.broadcast.updateui")) {
            Audio audio = (Audio) intent.getParcelableExtra("audio");
            int duration = intent.getIntExtra("duration", 0);
            int seekPosition = intent.getIntExtra("position", 0);
            boolean playerIsPlaying = intent.getBooleanExtra("playerIsPlaying", false);
            boolean buffIsPlaying = intent.getBooleanExtra("buffIsPlaying", false);
            fragment.position = intent.getIntExtra("queue_position", 0);
            boolean shuffled = intent.getBooleanExtra("shuffled", false);
            ImageView shuffleView = fragment.shuffleButton;
            Bitmap bitmap;
            if (shuffled)
                bitmap = fragment.shuffleMarkedBitmap;
            else
                bitmap = fragment.shuffleBitmap;
            shuffleView.setImageBitmap(bitmap);
            // Repeat modes 0, 1 and 2 map to three icons; any other value leaves the current icon
            // as it is.
            switch (intent.getIntExtra("repeat", 0)) {
                case 0:
                    fragment.repeatButton.setImageBitmap(fragment.repeatBitmap);
                    break;

                case 1:
                    fragment.repeatButton.setImageBitmap(fragment.repeatDrawableBitmap);
                    break;

                case 2:
                    fragment.repeatButton.setImageBitmap(fragment.repeatMarkedBitmap);
                    break;
            }
            fragment.restorePlayback(audio, duration, seekPosition, playerIsPlaying, buffIsPlaying);
            // A missing bufpos extra yields 0, which is passed on unchanged.
            bufferPosition = intent.getIntExtra("bufpos", 0);
            fragment.updateBufferProgress(bufferPosition);
        } else
        if (action.equals("com.quavoto.inhaler.music.broadcast.buffupdateui")) {
            // Lighter update that moves only the buffer bar, without touching track, time or
            // icons.
            int percentage = intent.getIntExtra("percentage", 0);
            fragment.updateBufferProgress(percentage);
        } else
        if (action.equals("com.quavoto.inhaler.music.action.PREPAREUI")) {
            Audio preparedAudio = (Audio) intent.getParcelableExtra("audio");
            int preparedPosition = intent.getIntExtra("position", 0);
            fragment.playAudio(preparedAudio, preparedPosition);
        } else
        if (action.equals("com.quavoto.inhaler.music.action.BUFFERSTATECHANGED")) {
            // The state integer is passed through unchanged; setTimerState decides what it means.
            fragment.setTimerState(intent.getIntExtra("state", 0));
        } else
        if (action.equals("com.quavoto.inhaler.music.action.REQUESTQUEUE")) {
            // Replaces the fragment's queue list as a whole; the shuffle icon and position are set
            // before setupQueue runs.
            fragment.queue = intent.getParcelableArrayListExtra("queue");
            boolean queueShuffled = intent.getBooleanExtra("shuffled", false);
            ImageView queueShuffleView = fragment.shuffleButton;
            Bitmap queueShuffleBitmap;
            if (queueShuffled)
                queueShuffleBitmap = fragment.shuffleMarkedBitmap;
            else
                queueShuffleBitmap = fragment.shuffleBitmap;
            queueShuffleView.setImageBitmap(queueShuffleBitmap);
            fragment.position = intent.getIntExtra("queue_position", 0);
            fragment.setupQueue();
        } else
        if (action.equals("com.quavoto.inhaler.music.action.FORCEQUIT")) {
            // Ends the hosting activity, closing the player screen when the service asks.
            fragment.getActivity().finish();
        }
    }
}
