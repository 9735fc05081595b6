/*
 * Callback contract for gaining or losing audio focus, with a ducking flag on loss.
 */
package com.quavoto.inhaler;

public interface MusicFocusable {

    public void onGainedAudioFocus();

    public void onLostAudioFocus(boolean canDuck);

}
