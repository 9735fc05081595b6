/*
 * Forwards each selected tab index to the fragment's HeaderScrollController and ignores the
 * scroll-state and offset callbacks.
 */
package com.quavoto.inhaler;

class TabPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final BookmarksFragment fragment;
	TabPageChangeListener(BookmarksFragment fragment)
	{
		this.fragment = fragment;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int index)
	{
		fragment.toolbarHelper.selectIndex(index);
	}
}
