/*
 * Keeps the activity's current page in step with the account pager and relabels its next button.
 * Page 0 shows the next label and page 1 the skip label.
 */
package com.quavoto.inhaler;

class AccountPageListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

	final AccountManagerActivity activity;

	AccountPageListener(AccountManagerActivity act){
		activity=act;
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
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}
	
	/**
	 * Page selected.
	 */
	@Override
	public void onPageSelected(int page) {
		// The page is stored before relabeling. Any page other than 0 or 1 keeps whatever label
		// the button already had.
		activity.currentPage=page;
		switch(page){
			case 0:activity.nextButton.setText(activity.getResources().getString(R.string.next));break;
			case 1:activity.nextButton.setText(activity.getResources().getString(R.string.skip));break;
		}
	}

}
