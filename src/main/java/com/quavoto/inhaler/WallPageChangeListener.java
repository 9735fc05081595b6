/*
 * On each tab selection, moves the header controller to that index, records it as the fragment's
 * current tab and lets that tab check whether to load more.
 */
package com.quavoto.inhaler;

class WallPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final WallMessagesFragment owner;

    WallPageChangeListener(WallMessagesFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        owner.toolbarHelper.selectIndex(position);
        // Must be set before refreshCurrentTab, which picks the tab from it.
        owner.currentTab = position;
        owner.refreshCurrentTab();
    }
}
