/*
 * Requests and abandons music-stream audio focus and turns focus changes into calls on a
 * MusicFocusable. AudioManager calls back with each change, and this object is the registered
 * listener.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.media.AudioManager;

/**
 * Forwards STREAM_MUSIC audio focus changes to a MusicFocusable.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    MusicFocusable listener;

    public AudioFocusHelper( Context context, MusicFocusable c ){
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        listener = c;
    }

    public boolean requestFocus() {
        // Returns true only when focus is granted right away. Any other result returns false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /** Call if this player no longer needs audio playback. */
    public boolean abandonFocus() {
        // Returns true only when the AudioManager reports success.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no listener, focus changes are ignored. Codes other than the four handled here are
        // also ignored.
        if( listener != null) {
            switch(focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    listener.onGainedAudioFocus();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    listener.onLostAudioFocus( false );
                    break;

                // A transient loss is reported the same way as a permanent loss, with ducking not
                // allowed.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    listener.onLostAudioFocus( false );
                    break;

                // Only a loss that allows ducking passes true.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    listener.onLostAudioFocus( true );
                    break;
            }
        }
    }
}
