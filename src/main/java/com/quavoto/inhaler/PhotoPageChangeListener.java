/*
 * Reacts only to page selection: each newly selected index goes to showPhoto, which refreshes the
 * caption, counts, title, heart icon and menu items. Scroll callbacks are ignored.
 */
package com.quavoto.inhaler;

class PhotoPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final PhotoViewerFragment fragment;

    PhotoPageChangeListener(PhotoViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        fragment.showPhoto(i);
    }
}
