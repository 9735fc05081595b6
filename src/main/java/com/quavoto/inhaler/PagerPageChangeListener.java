package com.quavoto.inhaler;

class PagerPageChangeListener implements android.support.v4.view.ee {

	final SettingsFragment fragment;
	
	PagerPageChangeListener(SettingsFragment settingsFragment) {
		super();
		fragment = settingsFragment;
	}
	
	@Override
	public void a(int state) {}

	@Override
	public void a(int position, float offset, int offsetPixels) {}

	@Override
	public void b(int pageIndex) {
		// Recorded so SettingsFragment.onCreateView can reopen this page. The header scroller is
		// kept in step with the tab.
		AppState.musicPageIndex = pageIndex;
		fragment.headerScroller.selectIndex(pageIndex);
	}

}
