/*
 * On click, saves the stream manager's settings, then starts AudioPlaybackService with the
 * UPDATE_STREAM_SETTINGS action and closes the activity.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class StreamSettingsClickListener implements View.OnClickListener {
    final AudioStreamManagerActivity activity;

    StreamSettingsClickListener(AudioStreamManagerActivity parent) {
        activity = parent;
    }

    public void onClick(View view) {
        activity.saveSettings();

        Intent intent = new Intent(activity.context, AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.UPDATE_STREAM_SETTINGS");
        activity.startService(intent);
        activity.finish();
    }
}
