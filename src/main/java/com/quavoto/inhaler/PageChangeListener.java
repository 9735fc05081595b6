package com.quavoto.inhaler;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final GenrePagerFragment owner;

	PageChangeListener(GenrePagerFragment fragment) {
		owner = fragment;
	}

	// Passes the page index on to the header scroll helper
	@Override
	public void onPageSelected(int position) {
		// The owner's onCreateView sets toolbarHelper before it registers this listener.
		owner.toolbarHelper.selectIndex(position);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
