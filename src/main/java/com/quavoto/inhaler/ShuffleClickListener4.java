/*
 * Shuffle button: sends TOGGLESHUFFLE to AudioPlaybackService; the shuffle icon changes only when
 * PlayerBroadcastReceiver2 gets the new shuffled flag.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class ShuffleClickListener4 implements View.OnClickListener {
    final MusicPlayerFragment fragment;

    ShuffleClickListener4(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.TOGGLESHUFFLE");
        fragment.getActivity().startService(intent);
    }
}
