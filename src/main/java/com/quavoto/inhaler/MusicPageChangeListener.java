/*
 * Keeps Account.mCurrentMusicTab and the fragment's header controller in step with the selected
 * music tab. Scroll events are ignored.
 */
package com.quavoto.inhaler;

class MusicPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final MusicMainFragment owner;

    MusicPageChangeListener(MusicMainFragment owner)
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
        // Stored globally so that MusicMainFragment.onCreateView reopens this tab next time.
        Account.mCurrentMusicTab = position;
        owner.toolbarHelper.selectIndex(position);
    }
}
