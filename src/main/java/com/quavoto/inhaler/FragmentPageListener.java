/*
 * Listens on the library tab strip and passes each newly selected page index to the header scroll
 * helper. Scroll and scroll-state callbacks are ignored.
 */
package com.quavoto.inhaler;

class FragmentPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final LibraryFragment fragment;
	
	FragmentPageListener(LibraryFragment f){
		fragment=f;
	}
	
	/**
	 * Scroll state changed.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	/**
	 * Page scrolled.
	 */
	@Override
	public void onPageScrolled(int position,float offset,int offsetPixels) {

	}

	/**
	 * Page selected.
	 */
	@Override
	public void onPageSelected(int page) {
		fragment.scrollHelper.selectIndex(page);
	}

}
