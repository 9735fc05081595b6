/*
 * Passes each newly selected page index to the parent's header scroll controller; the scroll
 * progress and state callbacks do nothing.
 */
package com.quavoto.inhaler;

class TabPageChangeListener2 implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final FriendsTabsFragment fragment;
	
	TabPageChangeListener2(FriendsTabsFragment fragment) {
		this.fragment = fragment;
	}
	

	@Override
	public void onPageSelected(int position) {
		fragment.scrollHelper.selectIndex(position);
	}

	@Override
	public void onPageScrolled(int position0, float positionOffset0,
			int positionOffsetPixels0) {
	}

	@Override
	public void onPageScrollStateChanged(int state0) {
	}
}
