/*
 * Play/pause button: sends PLAY_PAUSE to AudioPlaybackService and touches no fragment state, so
 * the displayed state follows what the service reports back.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class PlayPauseClickListener6 implements View.OnClickListener {
    final MusicPlayerFragment fragment;

    PlayPauseClickListener6(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.PLAY_PAUSE");
        fragment.getActivity().startService(intent);
    }
}
