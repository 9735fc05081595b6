/*
 * Acts as a backspace on each click by dispatching a key-down (0) KEYCODE_DEL (67) event to the
 * keyboard's mEditText.
 */
package com.quavoto.views;

import android.view.KeyEvent;
import android.view.View;

class BackspaceClickListener implements View.OnClickListener
{
	final EmojiKeyboard keyboard;
	BackspaceClickListener(EmojiKeyboard keyboard)
	{
		this.keyboard = keyboard;
	}

	public void onClick(View view)
	{
		this.keyboard.mEditText.dispatchKeyEvent(new KeyEvent(0, 67));
	}
}
