/*
 * Keeps the fragment's isAnimating flag true from start to end of the move-up animation it is
 * attached to in onCreateView; repeats change nothing.
 */
package com.quavoto.inhaler;

import android.view.animation.Animation;

class MoveUpAnimationListener implements Animation.AnimationListener
{
	final PhotoAlbumFragment fragment;

	MoveUpAnimationListener(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		fragment.isAnimating = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		fragment.isAnimating = true;
	}
}
