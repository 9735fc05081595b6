package com.quavoto.views;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager.OnPageChangeListener;

class PageChangeListener
  implements OnPageChangeListener
{
  PageChangeListener(EmojiKeyboard paramEmojiKeyboard, SharedPreferences.Editor paramEditor)
  {
    this.keyboard = paramEmojiKeyboard;
	this.editor = paramEditor; 
  }
  
  final EmojiKeyboard keyboard;
  final SharedPreferences.Editor editor;

  public void onPageScrollStateChanged(int paramInt)
  {
  }

  public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2)
  {
  }

  /**
   * Stores the page index on the keyboard and saves it under emoji_keyboard_page; commit writes
   * synchronously.
   */
  public void onPageSelected(int paramInt)
  {
	 this.keyboard.mCurrentPage = paramInt;
     this.editor.putInt("emoji_keyboard_page", this.keyboard.mCurrentPage);
     this.editor.commit();
  }
}
