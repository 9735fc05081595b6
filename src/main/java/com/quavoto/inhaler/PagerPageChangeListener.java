/*
 * Records the selected music tab in AppState.musicPageIndex, which SettingsFragment reads to
 * restore the tab, and moves the header scroller to that index; the scroll callbacks do nothing.
 */
package com.quavoto.inhaler;

class PagerPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final SettingsFragment fragment;
	
	PagerPageChangeListener(SettingsFragment settingsFragment) {
		super();
		fragment = settingsFragment;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {}

	@Override
	public void onPageSelected(int pageIndex) {
		AppState.musicPageIndex = pageIndex;
		fragment.headerScroller.selectIndex(pageIndex);
	}

}
