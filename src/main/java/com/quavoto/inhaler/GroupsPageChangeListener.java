/*
 * Forwards each page selection from the tab strip to the fragment's header scroll controller;
 * scroll progress and scroll state changes are ignored.
 */
package com.quavoto.inhaler;

class GroupsPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final GroupsFragment owner;

	GroupsPageChangeListener(GroupsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int index) {
	}

    @Override
    public void onPageScrolled(int index, float offset, int offsetPixels) {
	}

    @Override
    public void onPageSelected(int index) {
		owner.tabController.selectIndex(index);
	}
}
