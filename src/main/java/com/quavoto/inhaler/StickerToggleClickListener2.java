/*
 * Click handler that hides the emoji keyboard through hideEmoji when it is showing. It never opens
 * the keyboard.
 */
package com.quavoto.inhaler;

import android.view.View;

class StickerToggleClickListener2 implements View.OnClickListener {

	StickerToggleClickListener2(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	@Override
	public void onClick(View v) {
		if(fragment.emojiKeyboard.isShowing())
			fragment.hideEmoji();
	}

}
