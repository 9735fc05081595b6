/*
 * Sorts pager children so non-decor views come first and decor views last; within each group views
 * keep ascending childIndex order (indexes 2 and 5 give -3, so 2 sorts first).
 */
package com.quavoto.inhaler;

import android.view.View;

import java.util.Comparator;

class ChildOrderComparator implements Comparator<View> 
{
	@Override
    public int compare(View lhs, View rhs)
    {
        final ViewPager.LayoutParams llp = (ViewPager.LayoutParams) lhs.getLayoutParams();
        final ViewPager.LayoutParams rlp = (ViewPager.LayoutParams) rhs.getLayoutParams();
        if (llp.isDecor != rlp.isDecor)
            return llp.isDecor ? 1 : -1;
        return llp.childIndex - rlp.childIndex;
    }
}
