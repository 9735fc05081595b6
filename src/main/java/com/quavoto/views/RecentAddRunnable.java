package com.quavoto.views;

import android.os.Handler;

class RecentAddRunnable
  implements Runnable
{
	final EmojiKeyboard keyboard;
	final CharSequence text;
	final Handler handler;

	RecentAddRunnable(EmojiKeyboard paramEmojiKeyboard, CharSequence paramCharSequence, Handler paramHandler)
	{
		keyboard = paramEmojiKeyboard;
		text = paramCharSequence;
		handler = paramHandler;
	}

  public void run()
  {
    String str = this.text.toString();
    if (this.keyboard.recentEmojis != null)
    {
      // Move the emoji to the front and keep at most 30 entries
      this.keyboard.recentEmojis.remove(str);
      this.keyboard.recentEmojis.add(0, str);
      if (this.keyboard.recentEmojis.size() > 30)
        this.keyboard.recentEmojis.remove(-1 + this.keyboard.recentEmojis.size());
    }
    // The refresh message is sent even when recentEmojis is null.
    handler.sendEmptyMessage(0);
  }
}
