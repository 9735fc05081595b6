/*
 * Swipe-to-dismiss touch handler for queue rows. A down records the start x. Moving past the touch
 * slop starts a swipe that shifts the row and fades it with distance. On release, the row either
 * flies off and is removed or slides back. The fragment's isTouching flag lets one row be touched
 * at a time, and isSwiping keeps the parent list from taking the gesture.
 */
package com.quavoto.inhaler;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

class SwipeTouchListener implements View.OnTouchListener {
	final AudioPlayerFragment fragment;	
	float downX;

	private int touchSlop;

	SwipeTouchListener(AudioPlayerFragment fragment) {
		this.fragment = fragment;
		// -1 marks the slop as not read yet; it is fetched on the first touch, because reading it
		// needs the activity.
		touchSlop = -1;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (touchSlop < 0) {
			touchSlop = ViewConfiguration.get(fragment.getActivity()).getScaledTouchSlop();
		}		
		
		switch (event.getAction()) {
		   case MotionEvent.ACTION_DOWN: {
			   // A new down is refused while another touch is still in progress.
			   if(fragment.isTouching) return false;
			   fragment.isTouching = true;
			   downX = event.getX();
			   break;
		   }
		   case MotionEvent.ACTION_CANCEL: {
		     view.setAlpha(1);
		     view.setTranslationX(0);
		     fragment.isTouching = false;
		     break;
		   }
		   case MotionEvent.ACTION_UP: {
			 if (fragment.isSwiping) {
			     // Event x is relative to the shifted view, so adding its translation gives the
			     // distance from the down point.
			     float deltaX = event.getX() + view.getTranslationX() - downX;
			     float deltaXAbs = Math.abs(deltaX);
			     boolean remove=false;
			     float fractionCovered;
			     float endX;
			     float endAlpha;
			     // Swiped past a quarter of the width: fly the row out and remove it
			     if (deltaXAbs > view.getWidth() / 4) {
			       // The fraction already covered shortens the remaining animation: the further
			       // the swipe, the faster the fly-out.
			       fractionCovered = deltaXAbs / view.getWidth();
			       endX = deltaX < 0 ? -view.getWidth() : view.getWidth();
			       endAlpha = 0;
			       remove = true;
			     } 
			     else {
			       fractionCovered = 1 - (deltaXAbs / view.getWidth());
			       endX = 0;
			       endAlpha = 1;
			     }

			     // Example: at width 400, a 150 px swipe passes the 100 px limit, giving fraction
			     // 0.375 and a 156 ms fly-out. A 60 px swipe gives fraction 0.85 and a 37 ms slide
			     // back.
			     long duration = (int) ((1 - fractionCovered) * 250);
			     view.animate().setDuration(duration).
			             alpha(endAlpha).translationX(endX).
			             withEndAction(new SwipeEndAction(this, view, remove));
			     }
			     // isTouching is cleared on every up, while isSwiping stays set until
			     // SwipeEndAction or a list re-enable action clears it.
			     fragment.isTouching = false;
			     break;
		    }		   
		    case MotionEvent.ACTION_MOVE: {
		    	float upX = event.getX() + view.getTranslationX();
		    	float deltaX = Math.abs(upX - downX);
		        if (!fragment.isSwiping && deltaX > touchSlop) 
		        {
		        	fragment.isSwiping = true;
				     // Keeps the list from scrolling while a row is being swiped.
				     fragment.queueListView.requestDisallowInterceptTouchEvent(true);
				}
				if (fragment.isSwiping) {
					view.setTranslationX(upX - downX);
					// Alpha falls linearly with distance: moving half the width gives alpha 0.5.
					view.setAlpha(1 - deltaX / view.getWidth());
				}
		        break;
		    }
		    default: {
		         // Other actions are not consumed.
		         return false;
		    }
		}
		    return true;
		 }   
}
