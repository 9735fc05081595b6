/*
 * Tracks list scrolling for the news fragment. When scrolling stops, it records the first visible
 * item and its top offset, loads the next page near the end, and saves the restore position per
 * feed mode. During scrolling, it compares the current position with the last idle one to decide
 * whether to show the up button.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.widget.AbsListView;

class ScrollListener implements OnListScrollListener
{
	final NewsFragment2 owner;
	
	ScrollListener(NewsFragment2 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState)
	{
		int position = owner.listView.getFirstVisiblePosition();
		// Any state other than idle only sets animateItems to true and pendingFlagP to false.
		up:
		{	
			if (owner.adapter != null)
				owner.adapter.animateItems = true;
			
			// pendingFlagP is true only while the list is idle, and onListScrolled reads it to
			// gate the up button.
			owner.pendingFlagP = false;
			switch (scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				{
					owner.pendingFlagP = true;
					owner.refreshCount = position;
					if (owner.adapter != null)
						owner.adapter.animateItems = false;
					
					owner.pendingCount = position;
					try
					{
						// getChildAt(0) returns null on an empty list. The exception is swallowed
						// and pendingIndex keeps its old value.
						owner.pendingIndex = owner.listView.getChildAt(0).getTop();
					}
					catch (Exception e) {}
					// This loads the next page near the end. For example, with 30 rows the load
					// starts once the last visible position reaches 27. The loading check keeps a
					// second load from starting while one runs.
					if (owner.listView.getLastVisiblePosition() >= owner.listView.getCount() - ScrollListener.MIN_COUNT)
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
						{
							if (!owner.loading)
								new FeedLoadTask(owner).execute();
						}
						else
						{
							if (!owner.loading)
								owner.executeTask(new FeedLoadTask(owner));
						}
					}
					
					try
					{
						// Mode 0 and the other modes keep separate restore positions.
						if (Account.mCurrentNewsMode == 0)
						{
							Account.firstVisibleItemNews = position;
							Account.firstVisibleItemNewsTop = owner.listView.getChildAt(0).getTop();
						}
						else
						{
							Account.firstVisibleItemOtherNews = position;
							Account.firstVisibleItemOtherNewsTop = owner.listView.getChildAt(0).getTop();
						}
					}
					catch (Exception e)
					{
						helper.WriteDebug("Newsfeed: can't get child at 0");
					}
					break up;
				}
			}
		}
	}

	static final int MIN_COUNT = 3;
	
	@Override
	public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		try
		{
			owner.pendingMode = owner.listView.getFirstVisiblePosition();
			owner.pendingOffset = owner.listView.getChildAt(0).getTop();
			
			int position = owner.pendingOffset;
			owner.listView.getPaddingTop();
		}
		catch (Exception e) {}
		
		// Below the idle item, the up button hides. Because & binds tighter than |, the next test
		// reads (not idle and offset below the idle offset) or at item 0. Item 0 always hides the
		// button. Any other item that passes the test shows it. At the idle item with an offset
		// above the idle offset, the button hides.
		if (firstVisibleItem > owner.pendingCount)
			owner.setUpButtonVisible(false);
		else if (!owner.pendingFlagP & owner.pendingOffset > owner.pendingIndex | firstVisibleItem == 0)
		{
			if (firstVisibleItem != 0)
				owner.setUpButtonVisible(true);
			else
				owner.setUpButtonVisible(false);
		}
		else if (firstVisibleItem==owner.pendingCount  &&  owner.pendingOffset < owner.pendingIndex)
			owner.setUpButtonVisible(false);
	}
}
