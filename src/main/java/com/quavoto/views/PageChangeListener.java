package com.quavoto.views;

import android.content.SharedPreferences;
import android.support.v4.view.ee;

class PageChangeListener
  implements ee
{
  PageChangeListener(EmojiKeyboard paramEmojiKeyboard, SharedPreferences.Editor paramEditor)
  {
    this.keyboard = paramEmojiKeyboard;
	this.editor = paramEditor; 
  }
  
  final EmojiKeyboard keyboard;
  final SharedPreferences.Editor editor;

  public void a(int paramInt)
  {
  }

  public void a(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  /**
   * Stores the page index on the keyboard and saves it under emoji_keyboard_page; commit writes
   * synchronously.
   */
  public void b(int paramInt)
  {
	 this.keyboard.savedPage = paramInt;
     this.editor.putInt("emoji_keyboard_page", this.keyboard.savedPage);
     this.editor.commit();
  }
}
