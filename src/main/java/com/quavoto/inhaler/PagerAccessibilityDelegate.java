/*
 * Reports the pager to accessibility services as a scrollable ViewPager. It offers scroll-forward
 * and scroll-backward actions when a neighbouring page exists, and carries them out by moving
 * currentItem one step. Every check reads the pager's adapter and currentItem directly, so results
 * follow the pager's live state. With no adapter, or only one page, nothing is scrollable and no
 * action is offered.
 */
package com.quavoto.inhaler;

import android.os.Bundle;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

class PagerAccessibilityDelegate extends AccessibilityDelegateCompat
{
	final ViewPager pager;
	
	PagerAccessibilityDelegate(ViewPager pager)
	{
		this.pager = pager;
	}
	
	private boolean hasMultiplePages()
	{
		return pager.adapter != null && pager.adapter.getCount() > 1;
	}
	
	private boolean canScrollForward()
	{
		// Forward needs a next page: with 3 pages, currentItem 1 passes and currentItem 2 fails,
		// since 2 is not below 3-1.
		return pager.adapter != null && pager.currentItem >= 0 && pager.currentItem < (pager.adapter.getCount() - 1);
	}
	
	private boolean canScrollBackward()
	{
		// Backward needs currentItem above 0 and inside the count: with 3 pages, items 1 and 2
		// pass and item 0 fails.
		return pager.adapter != null && pager.currentItem > 0 && pager.currentItem < pager.adapter.getCount();
	}
	
	@Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(host, event);
        event.setClassName(ViewPager.class.getName());
        AccessibilityRecordCompat record = new AccessibilityRecordCompat(event);
        record.setScrollable(hasMultiplePages());
        // Scroll events report the same from and to index, namely the current page, alongside the
        // page count.
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED && pager.adapter != null)
        {
            record.setItemCount(pager.adapter.getCount());
            record.setFromIndex(pager.currentItem);
            record.setToIndex(pager.currentItem);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info)
    {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClassName(ViewPager.class.getName());
        info.setScrollable(hasMultiplePages());
        if (canScrollForward())
        {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD);
        }
        if (canScrollBackward())
        {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD);
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args)
    {
        // The base delegate gets the first chance; only unhandled actions fall through to the
        // pager-specific scrolling below.
        if (super.performAccessibilityAction(host, action, args))
        {
            return true;
        }
        switch (action)
        {
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD:
            {
                if (canScrollForward())
                {
                    // setCurrentItem moves one page, which changes currentItem, so later checks
                    // see the new page.
                    pager.setCurrentItem(pager.currentItem + 1);
                    return true;
                }
            } return false;
            case AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD:
            {
                if (canScrollBackward())
                {
                    pager.setCurrentItem(pager.currentItem - 1);
                    return true;
                }
            } return false;
        }
        return false;
    }
}
