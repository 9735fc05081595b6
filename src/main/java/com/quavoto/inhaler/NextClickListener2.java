/*
 * Skip button: starts AudioPlaybackService with the NEXT action and changes no fragment state
 * itself, leaving UI updates to what the service reports back.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class NextClickListener2 implements View.OnClickListener {
    final MusicPlayerFragment fragment;

    NextClickListener2(MusicPlayerFragment parent) {
        fragment = parent;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), AudioPlaybackService.class);
        intent.setAction("com.quavoto.inhaler.music.action.NEXT");
        fragment.getActivity().startService(intent);
    }
}
