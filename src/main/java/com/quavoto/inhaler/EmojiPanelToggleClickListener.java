/*
 * Toggles the fragment's emoji keyboard. When the keyboard is GONE it pops up and the button shows
 * the expand icon; otherwise it hides and the smile icon comes back.
 */
package com.quavoto.inhaler;

import android.view.View;

class EmojiPanelToggleClickListener implements View.OnClickListener {

	EmojiPanelToggleClickListener(VideoFragment videoFragment) {
		super();
		this.fragment = videoFragment;
	}

	final VideoFragment fragment;
	@Override
	public void onClick(View v) {
		if(fragment.emojiKeyboard.getVisibility() == View.GONE) {
			fragment.emojiKeyboard.popup();
			fragment.emoButton.setImageResource(R.drawable.ic_action_expand);
		} else {
            fragment.emojiKeyboard.hide();
            fragment.emoButton.setImageResource(R.drawable.ic_action_smile);
        }
	}

}
