/*
 * Supplies the emoji keyboard's ViewPager with a fixed list of fragments and gives
 * PagerSlidingTabStrip one icon per page. Page count and content come straight from the list
 * passed to the constructor, while icons come from the icons array by position.
 */
package com.quavoto.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavoto.inhaler.R;

import java.util.List;

public class EmojiPagerAdapter extends FragmentPagerAdapter implements com.astuetz.viewpager.extensions.PagerSlidingTabStrip.IconTabProvider
{
	final EmojiKeyboard keyboard;
	private List fragments;
	
	/**
	 * One icon per tab; getPageIconResId(position) throws for position 6 or more, so the pager can hold at most
	 * six fragments.
	 */
	private final int[] icons = {
		R.drawable.ic_action_clock_icon,
		R.drawable.ic_action_smile,
		R.drawable.ic_action_flower,
		R.drawable.ic_action_bell,
		R.drawable.ic_action_car,
		R.drawable.ic_action_sharp
	};
	
	// Tab icon for the given page
	public int getPageIconResId(int position) {
		return icons[position];
	}


  /**
   * Only positions 0 and 1 have a title; every other position yields null, which getPageTitle
   * passes on.
   */
  public String getTitle(int position)
  {
	String type = null;
	
    switch (position)
    {
		case 0:
		 type = "faces";
		break;
		case 1:
		 type = "SS";
		break;
    }
    return type;
  }
  
  public EmojiPagerAdapter(EmojiKeyboard keyboard, FragmentManager fm, List fragments){
    super(fm);
	this.keyboard = keyboard;
	this.fragments = fragments;
  }

  public int getCount()
  {
    return this.fragments.size();
  }

  public Fragment getItem(int position)
  {
    // FragmentPagerAdapter asks for a position only when its FragmentManager holds no fragment for
    // it yet.
    return (Fragment)this.fragments.get(position);
  }

  public CharSequence getPageTitle(int position)
  {
    return getTitle(position);
  }
}
