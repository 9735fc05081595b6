/*
 * Turns two kinds of system broadcasts into start-service requests for AudioPlaybackService. When
 * audio output is about to become noisy, such as when headphones are unplugged, it asks for a
 * pause. For headset media-button presses it maps each key code to a play, pause, next or previous
 * action string. No state is kept between broadcasts, so each one is handled on its own.
 */
package com.quavoto.inhaler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 *
 * Broadcast listener for following cases:
 * 1. Headphones disconnection
 * 2. Buttons on headsets
 *
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The system sends this broadcast just before audio would switch to the loudspeaker, so
        // pausing here keeps playback from suddenly coming out of the phone.
        if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            // ask the service to pause playback
            Intent in = new Intent(ctx, AudioPlaybackService.class);
            in.setAction("com.quavoto.inhaler.music.action.PAUSE");
            ctx.startService(in);
        } else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            // The pressed key arrives as a KeyEvent in the intent extras under EXTRA_KEY_EVENT.
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            // One physical press delivers both a down and an up event, so reacting only to
            // ACTION_DOWN sends one command per press instead of two.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;
            Intent in;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    in = new Intent(ctx, AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
                    ctx.startService(in);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    in = new Intent(ctx, AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.PLAY");
                    ctx.startService(in);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    in = new Intent(ctx, AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.PAUSE");
                    ctx.startService(in);
                    break;
                // Stop is sent to the service as the same PAUSE action used for pause, so the two
                // keys behave alike.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    in = new Intent(ctx, AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.PAUSE");
                    ctx.startService(in);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    in = new Intent(ctx, AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.NEXT");
                    ctx.startService(in);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    in = new Intent(ctx, AudioPlaybackService.class);
                    in.setAction("com.quavoto.inhaler.music.action.PREVIOUS");
                    ctx.startService(in);
                    break;
                // Any other key code is ignored and no service request is made.
                default:
                    break;
            }
        }
    }
}
