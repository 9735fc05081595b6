/*
 * Relays a click on its view to the audio player fragment's openPerformer method and holds no
 * state of its own.
 */
package com.quavoto.inhaler;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
	final AudioPlayerFragment fragment;
	ActionClickListener2(AudioPlayerFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.openPerformer();
	}

}
