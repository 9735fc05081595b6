/*
 * Repeat button: sends TOGGLEREPEAT to AudioPlaybackService; the icon changes only when
 * PlayerBroadcastReceiver2 receives the new repeat mode.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class RepeatClickListener2 implements View.OnClickListener {
    final MusicPlayerFragment fragment;

    RepeatClickListener2(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.TOGGLEREPEAT");
        fragment.getActivity().startService(intent);
    }
}
