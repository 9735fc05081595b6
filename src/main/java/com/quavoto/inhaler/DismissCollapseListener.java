/*
 * Once the swipe-away slide ends, starts the owner's height collapse through animateCollapse.
 */
package com.quavoto.inhaler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DismissCollapseListener extends AnimatorListenerAdapter
{
	final SwipeDismissTouchListener owner;
	
	DismissCollapseListener(SwipeDismissTouchListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onAnimationEnd( Animator animation )
	{
		owner.animateCollapse();
	}
}
