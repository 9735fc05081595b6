package com.quavoto.inhaler;

/**
 * Posted to finish a scroll. It resets the state to idle first, then repopulates the pages.
 */
class ScrollSettleRunnable implements Runnable
{
	final ViewPager pager;
	
	ScrollSettleRunnable(ViewPager pager)
	{
		this.pager = pager;
	}
	
	@Override
	public void run() 
	{
		// back to the idle scroll state
		pager.setScrollState(0);
		pager.populate();
	}
}
