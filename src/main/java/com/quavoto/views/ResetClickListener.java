/*
 * Clears the pack selection on click by calling selectPack with index -1 and no product.
 */
package com.quavoto.views;

import android.view.View;

class ResetClickListener implements View.OnClickListener
{
	final EmojiKeyboard keyboard;
	ResetClickListener(EmojiKeyboard paramEmojiKeyboard)
	{
		keyboard = paramEmojiKeyboard;
	}

	public void onClick(View paramView)
	{
		this.keyboard.selectPack(-1, null);
	}
}
