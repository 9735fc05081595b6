/*
 * Redraws the first emoji page's grid whenever any message arrives, such as the one
 * RecentAddRunnable sends after reordering the recent list.
 */
package com.quavoto.views;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler
{
	final EmojiKeyboard keyboard;
	RefreshHandler(EmojiKeyboard paramEmojiKeyboard)
	{
		keyboard = paramEmojiKeyboard;
	}

	public void handleMessage(Message paramMessage)
	{
		if ((this.keyboard.firstFragment != null) && (this.keyboard.firstFragment.emojiAdapter != null))
			this.keyboard.firstFragment.emojiAdapter.notifyDataSetChanged();
	}
}
