package com.quavoto.inhaler;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * The fragment passes its grid top padding as topOffset and gridTitlePadding as scrollRange.
 */
class PhotoListScrollListener implements OnListScrollListener
{
	final int topOffset;
	final ViewGroup topBar;
	final int scrollRange;
	final PhotoAlbumFragment fragment;

	PhotoListScrollListener(PhotoAlbumFragment fragment, int topOffset, ViewGroup topBar, int scrollRange)
	{
		this.fragment = fragment;
		this.topOffset = topOffset;
		this.topBar = topBar;
		this.scrollRange = scrollRange;
	}

	@Override
	public void onListScrollStateChanged(AbsListView absListView, int scrollState)
	{
		// Paging is checked only once scrolling stops.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			// Fetch ahead when the last visible cell is within the final three positions.
			if (fragment.gridView.getLastVisiblePosition() >= fragment.gridView.getCount() - 3)
			{
	    		if (!fragment.loading)
	    		{
	                 // More pages are requested only while photoPage.mCount exceeds the number of
	                 // loaded items, and never while a load is in flight.
	                 if (fragment.photoPage.mCount > fragment.photoPage.mPhotos.size())
	                     {
	                         new MorePhotosTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	                     }			
	    		}
			}							
		}		
	}

	@Override
	public void onListScrolled(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
    	// The fade applies only to the album header, not the photos-with-user layout.
    	if ( !fragment.photosWithUser)
    	{
			if (fragment.gridView.getFirstVisiblePosition() == 0)
			{
			    View firstChild = fragment.gridView.getChildAt(0);
			    if(firstChild!=null)
			    {
			        // The grid is padded by topOffset, so offset is 0 at rest and turns negative
			        // as the list scrolls up.
			        int offset = firstChild.getTop() - topOffset;
			        
			        // The first 10 px of scroll leave the bar fully transparent.
			        if (offset >=-10)
			        {
			            topBar.getBackground().setAlpha(0); 
			        }
			        else if ((-offset)>=scrollRange)
			        {
			        	topBar.getBackground().setAlpha(255);
			        }
			        else
			        {	        	
			            //convert value ranges. 
			        	int x = ((100 * (-offset)) / scrollRange);
			        	int alpha = (255 * x) / 100;
			            topBar.getBackground().setAlpha(alpha); 
			        }
			    }
			}					        				
    	}
	}
}
