/*
 * Drives the profile screen from list scrolling. State changes save the scroll position, pause
 * image loading while moving, and start a WallMoreTask when the list stops within three rows of
 * its end with fewer posts than zeroValue. Scroll events move the banner at a slower rate, fade
 * the toolbar and its shadow in over threshold pixels, and run animateFab by comparing the top row
 * with the one saved at the last stop.
 */
package com.quavoto.inhaler;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

class ProfileScrollListener implements OnListScrollListener {

	final ProfileActivity activity;
	
	ProfileScrollListener(ProfileActivity a, int scroll) {
		activity=a;
		threshold = scroll;
	}

	private final int threshold;
	@Override
	public void onListScrollStateChanged(AbsListView view, int scrollState) {

		try{
			activity.scrollPosition = activity.profileListView.getFirstVisiblePosition();
			View v = activity.profileListView.getChildAt(0);
			// An empty list gives offset 0.
			activity.scrollOffset = (v == null) ? 0 : v.getTop();
			activity.isPaused = false;

		// Load more wall posts when the list stops near its end
		if(scrollState==0 && activity.postsAdapter.getCount()< activity.zeroValue.intValue() && activity.profileListView.getLastVisiblePosition()>=activity.profileListView.getCount()-3){
			// A new task is created on each qualifying stop, but it runs only while isLoaded is
			// false; for example, 20 rows with row 17 last visible qualifies, since 17 >= 20-3.
			activity.dataLoader=new WallMoreTask(activity);
			// Below Honeycomb the task's own execute is used; otherwise activity.executeTask runs
			// it.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				if(!activity.isLoaded)
					activity.dataLoader.execute();
			}else{
				if(!activity.isLoaded){
				activity.executeTask(activity.dataLoader);
				}
			}
		}
		// Stays true for states 1 and 2; only state 0 clears it below.
		activity.postsAdapter.loading=true;
		switch(scrollState){
		//Playing nice
		case 0:
			activity.isPaused = true;
			// Saved at rest as the reference row and top offset that onListScrolled compares
			// against.
			activity.sideCardHeight = activity.profileListView.getFirstVisiblePosition();
			try{
				activity.sideCardMargin=activity.profileListView.getChildAt(0).getTop();
			}catch(Exception ex){}
			activity.imageLoader.resume();

			activity.postsAdapter.loading=false;
			break;
		case 1:
			activity.imageLoader.pause();
			break;
		//Being piggish
		case 2:
			activity.imageLoader.pause();
			break;
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onListScrolled(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (activity.profileListView.getFirstVisiblePosition() == 0) {
			View header = activity.profileListView.getChildAt(0);
			if (header != null) {
				int scrollTop = header.getTop();
				// Dividing by 1.6 moves the banner slower than the list; a header top of -160
				// shifts it by -100.
				activity.bannerOffset = scrollTop/1.6f;
				activity.bannerView.setTranslationY(activity.bannerOffset);
				// Within 10 pixels of the top, the bars stay fully transparent.
				if (scrollTop < -10) {
					if ((-scrollTop < threshold)) {
						// With threshold 300 and 150 pixels scrolled: 150*100/300 = 50, then
						// 50*255/100 = 127; each integer division rounds down.
						int alpha = ((-scrollTop) * 100 / threshold) * 255 / 100;
						activity.toolbarLayout.getBackground().setAlpha(alpha);
						activity.actionBarShadow.getBackground().setAlpha(alpha);
					} else {
						activity.toolbarLayout.getBackground().setAlpha(255);
						activity.actionBarShadow.getBackground().setAlpha(255);
					}
				}else{
				activity.toolbarLayout.getBackground().setAlpha(0);
				activity.actionBarShadow.getBackground().setAlpha(0);
				}
			}
		} else {
			// Once the first row is no longer position 0, the banner is moved up by its full
			// height.
			activity.bannerOffset = -activity.bannerView.getHeight();
			activity.bannerView.setTranslationY(activity.bannerOffset);
		}
		try{
			activity.sideCardWidth = activity.profileListView.getChildAt(0).getTop();
			// At or above the saved row, animateFab(true) runs at row 0 or when, outside the rest
			// state, the top has moved below its saved offset; on the saved row with the top above
			// it, animateFab(false) runs. Any row past the saved one gets false.
			if(firstVisibleItem<=activity.sideCardHeight){
				if((!activity.isPaused && activity.sideCardWidth>activity.sideCardMargin) || firstVisibleItem==0){
					activity.animateFab(true);
				}else if(firstVisibleItem==activity.sideCardHeight && activity.sideCardWidth<activity.sideCardMargin){
					activity.animateFab(false);
				}
			}else{
				activity.animateFab(false);
			}
		}catch(Exception ex){

		}

	}
	
}
