package com.quavoto.inhaler;

class FragmentPageListener implements android.support.v4.view.ee {

	final LibraryFragment fragment;
	
	FragmentPageListener(LibraryFragment f){
		fragment=f;
	}
	
	/**
	 * Scroll state changed.
	 */
	@Override
	public void a(int state) {

	}
	
	/**
	 * Page scrolled.
	 */
	@Override
	public void a(int position,float offset,int offsetPixels) {

	}

	/**
	 * Page selected.
	 */
	@Override
	public void b(int page) {
		// Tells the header controller which page is selected so it follows that page's list.
		fragment.scrollHelper.selectIndex(page);
	}

}
