package com.quavoto.views;

import android.os.Handler;

class RecentAddRunnable
  implements Runnable
{
	final EmojiKeyboard keyboard;
	final CharSequence text;
	final Handler handler;

	RecentAddRunnable(EmojiKeyboard keyboard, CharSequence text, Handler handler)
	{
		this.keyboard = keyboard;
		this.text = text;
		this.handler = handler;
	}

  public void run()
  {
    String str = this.text.toString();
    if (this.keyboard.mRecentSmileys != null)
    {
      // Move the emoji to the front and keep at most 30 entries
      this.keyboard.mRecentSmileys.remove(str);
      this.keyboard.mRecentSmileys.add(0, str);
      if (this.keyboard.mRecentSmileys.size() > 30)
        this.keyboard.mRecentSmileys.remove(-1 + this.keyboard.mRecentSmileys.size());
    }
    // The refresh message is sent even when mRecentSmileys is null.
    handler.sendEmptyMessage(0);
  }
}
