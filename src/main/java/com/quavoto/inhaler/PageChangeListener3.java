/*
 * For the own profile, stores the selected tab in Account.mCurrentMusicTab, where onCreateView
 * reads it back, and passes the index to the header controller.
 */
package com.quavoto.inhaler;

class
PageChangeListener3 implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	PageChangeListener3(MusicTabsFragment cls) { fragment = cls; }
	
	final MusicTabsFragment fragment;
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int pos) 
	{
		if(fragment.isOwnProfile)
		{
			Account.mCurrentMusicTab = pos;
		}
		
		fragment.toolbarController.selectIndex(pos);
	}
}
