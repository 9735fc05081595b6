/*
 * Keeps the selected music tab in sync: each page change is recorded in the shared Account field
 * and mirrored on the scroll header, while scroll callbacks are ignored.
 */
package com.quavoto.inhaler;

class TabPageChangeListener3 implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final CachedMusicFragment fragment;

    TabPageChangeListener3(CachedMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        Account.mCurrentMusicTab = i;
        fragment.scrollHeader.selectIndex(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
