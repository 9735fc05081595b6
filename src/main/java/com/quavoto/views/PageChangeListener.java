/*
 * Records the selected emoji page both in the keyboard's mCurrentPage and in shared preferences
 * under emoji_keyboard_page. The other pager callbacks do nothing.
 */
package com.quavoto.views;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager.OnPageChangeListener;

class PageChangeListener
  implements OnPageChangeListener
{
  PageChangeListener(EmojiKeyboard keyboard, SharedPreferences.Editor editor)
  {
    this.keyboard = keyboard;
	this.editor = editor; 
  }
  
  final EmojiKeyboard keyboard;
  final SharedPreferences.Editor editor;

  public void onPageScrollStateChanged(int state)
  {
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  public void onPageSelected(int position)
  {
	 this.keyboard.mCurrentPage = position;
     this.editor.putInt("emoji_keyboard_page", this.keyboard.mCurrentPage);
     // commit writes synchronously on each page change; its success result is not checked.
     this.editor.commit();
  }
}
