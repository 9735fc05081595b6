/*
 * Sends both change and invalidation of the adapter's data set to the pager's dataSetChanged, so
 * both are handled the same way.
 */
package com.quavoto.inhaler;

import android.database.DataSetObserver;

class PagerDataObserver extends DataSetObserver
{
	final ViewPager pager;
	
	PagerDataObserver(ViewPager pager)
	{
		this.pager = pager;
	}
	
	@Override
    public void onChanged()
    {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated()
    {
        pager.dataSetChanged();
    }
}
