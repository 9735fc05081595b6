package com.quavoto.inhaler;

/**
 * Only onPageSelected reacts, passing its index to tabHelper.selectIndex; the other two do nothing.
 */
class PageChangeListener4 implements android.support.v4.view.ViewPager.OnPageChangeListener {
	
	final PhotoSelectorFragment fragment;
	
	PageChangeListener4(PhotoSelectorFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        fragment.tabHelper.selectIndex(i);
    }
	
}
