package com.quavoto.inhaler;

import android.view.View;

/**
 * Only hides the emoji keyboard, and only when it is showing.
 */
class InputSendListener implements View.OnClickListener {
	final TopicFragment fragment;

	InputSendListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// When click text box,
		// Check if the HalfKeyboard is showing.
		// If true, hide it
		if (fragment.emojiKeyboard.isShowing())
			fragment.hideEmojiKeyboard();
	}
}
