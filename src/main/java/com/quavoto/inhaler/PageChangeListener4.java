package com.quavoto.inhaler;

/**
 * Only b reacts, passing its index to tabHelper.selectIndex; both a overloads do nothing.
 */
class PageChangeListener4 implements android.support.v4.view.ee {
	
	final PhotoSelectorFragment fragment;
	
	PageChangeListener4(PhotoSelectorFragment photoselectorfragment)
    {
        super();
        fragment = photoselectorfragment;
    }

    @Override
    public void a(int state)
    {
    }

    @Override
    public void a(int i, float f, int j)
    {
    }

    @Override
    public void b(int i)
    {
        fragment.tabHelper.selectIndex(i);
    }
	
}
