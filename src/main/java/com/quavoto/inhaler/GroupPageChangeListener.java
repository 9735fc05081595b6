/*
 * Forwards the selected pager page index to the parent's HeaderScrollController; the scroll and
 * scroll-state callbacks are left empty.
 */
package com.quavoto.inhaler;

class GroupPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final GroupsFragment2 fragment;

    GroupPageChangeListener(GroupsFragment2 theFragment) {
        this.fragment = theFragment;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        fragment.headerHelper.selectIndex(index);
    }
}
