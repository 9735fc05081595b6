package com.quavoto.inhaler;

import android.view.View;

//Listener for clicking Half keyboard
//switch between half keyboard and full keyboard
class EmojiToggleListener implements View.OnClickListener {
	final TopicFragment fragment;

	EmojiToggleListener(TopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Visibility GONE is the only test, and the icon swaps with it so the two stay in step.
		if (fragment.emojiKeyboard.getVisibility() == View.GONE) {
			fragment.emojiKeyboard.popup();
			fragment.emojiButton.setImageResource(R.drawable.ic_action_expand);
		} else {
			fragment.emojiKeyboard.hide();
			fragment.emojiButton.setImageResource(R.drawable.ic_action_smile);
		}
	}
}
