package com.quavoto.inhaler;

/**
 * Audio focus state as tracked by the playback service itself.
 */
enum AudioFocusState {
    /**
     * Ducking is distinguished only while focus is lost.
     */
    NoFocusNoDuck, NoFocusCanDuck, Focused
}
