package com.quavoto.inhaler;

/**
 * Callbacks for pager scroll progress, the newly selected page and scroll-state changes.
 */
public interface PageChangeListener2 
{
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    public void onPageSelected(int position);
    public void onPageScrollStateChanged(int state);
}
