package com.quavoto.inhaler;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A {@link View.OnTouchListener} that lets the user swipe a single view away. After a successful swipe the view is collapsed and the
 * {@link SwipeCallback} is informed.
 */
public class SwipeDismissTouchListener implements View.OnTouchListener
{

	// Fixed properties
	View view;
	SwipeCallback callback;

	Object token;
	private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private long animationDuration;

	// Transient properties
	private float downX;
	private float downY;
	private boolean swiping;
	private int dismissOffset;
	private VelocityTracker velocityTracker;
	private float lastDeltaX;

	/**
	 * The constructor.
	 * @param view The view that should be dismissable.
	 * @param token An object passed back to the callback.
	 * @param callback The callback to ask whether the view may be dismissed and to inform after the dismissal.
	 */
	public SwipeDismissTouchListener(View view, Object token, final SwipeCallback callback)
	{

		ViewConfiguration vc = ViewConfiguration.get(view.getContext());
		touchSlop = vc.getScaledTouchSlop();
		// The minimum fling speed is 16 times the system value, so only a fast flick dismisses
		// without a half-width drag.
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);

		this.view = view;
		this.token = token;
		this.callback = callback;

	}

	/**
	 * Shrinks the height to 1 over the short animation time. DismissEndListener then reports the
	 * dismissal and restores the view.
	 */
	final void animateCollapse()
	{
		// Animate collapsing
		final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		final int originalHeight = view.getHeight();

		ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(animationDuration);

		animator.addListener(new DismissEndListener(this, layoutParams, originalHeight));

		animator.addUpdateListener(new HeightUpdateListener(this, layoutParams));
		animator.start();
	}

	public boolean onTouch( View v, MotionEvent event )
	{

		// Shifts the event by the current drag so its local coordinates match the view as it was
		// before translation.
		event.offsetLocation(lastDeltaX, 0);

		// The width is read lazily because the view may not be measured at construction; it is
		// re-read on each touch while below 2.
		if( viewWidth < 2 )
		{
			viewWidth = view.getWidth();
		}

		switch( event.getActionMasked() )
		{
		case MotionEvent.ACTION_DOWN:
		{
			downX = event.getRawX();
			downY = event.getRawY();
			// The tracker is created only when the callback allows dismissal; MOVE, UP and CANCEL
			// ignore the gesture while it is null. DOWN is claimed either way.
			if( callback.canDismiss(token))
			{
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			return true;
		}

		case MotionEvent.ACTION_CANCEL:
		{
			if( velocityTracker == null )
			{
				break;
			}

			view.animate().translationX(0).alpha(1).setDuration(animationDuration).setListener(null);
			velocityTracker.recycle();
			velocityTracker = null;
			lastDeltaX = 0;
			downX = 0;
			downY = 0;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_UP:
		{
			if( velocityTracker == null )
			{
				break;
			}

			float deltaX = event.getRawX() - downX;
			velocityTracker.addMovement(event);
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			float absVelocityX = Math.abs(velocityX);
			float absVelocityY = Math.abs(velocityTracker.getYVelocity());
			// Dismiss by dragging past half the width (width 400 needs more than 200 px), or by a
			// mostly horizontal fling within the velocity limits.
			boolean dismiss = false;
			boolean dismissRight = false;
			if( Math.abs(deltaX) > viewWidth / 2 && swiping )
			{
				dismiss = true;
				dismissRight = deltaX > 0;
			}
			else if( minFlingVelocity <= absVelocityX && absVelocityX <= maxFlingVelocity && absVelocityY < absVelocityX && absVelocityY < absVelocityX && swiping )
			{
				// dismiss only if flinging in the same direction as dragging
				dismiss = (velocityX < 0) == (deltaX < 0);
				dismissRight = velocityTracker.getXVelocity() > 0;
			}
			if( dismiss )
			{
				// dismiss
				view.animate().translationX(dismissRight ? viewWidth : -viewWidth).alpha(0).setDuration(animationDuration).setListener(new DismissCollapseListener(this));
			}
			else if( swiping )
			{
				// cancel
				view.animate().translationX(0).alpha(1).setDuration(animationDuration).setListener(null);
			}
			// Transient state is reset after every release, whether or not the view was dismissed.
			velocityTracker.recycle();
			velocityTracker = null;
			lastDeltaX = 0;
			downX = 0;
			downY = 0;
			swiping = false;
			break;
		}

		case MotionEvent.ACTION_MOVE:
		{
			if( velocityTracker == null )
			{
				break;
			}

			velocityTracker.addMovement(event);
			float deltaX = event.getRawX() - downX;
			float deltaY = event.getRawY() - downY;
			// A swipe starts once horizontal movement passes the touch slop and vertical movement
			// is under half of it. With deltaX 40, deltaY must stay below 20.
			if( Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2 )
			{
				swiping = true;
				// Subtracting the slop keeps the view from jumping by the slop distance when the
				// swipe starts.
				dismissOffset = (deltaX > 0 ? touchSlop : -touchSlop);
				// Stops the parent from taking over the gesture, for example to scroll.
				view.getParent().requestDisallowInterceptTouchEvent(true);

				// Cancel the view's own touch handling (un-highlighting it)
				MotionEvent cancelEvent = MotionEvent.obtain(event);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
				view.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}

			if( swiping )
			{
				lastDeltaX = deltaX;
				view.setTranslationX(deltaX - dismissOffset);
				// Alpha reaches zero at half the width. With width 400 and deltaX 100, alpha is
				// 0.5.
				view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / viewWidth)));
				return true;
			}
			break;
		}
		}
		return false;
	}

}
