package com.quavoto.inhaler;

import android.view.animation.Interpolator;

/**
 * Ease-out quintic curve: f(0)=0 and f(1)=1, and f(0.5)=1+(-0.5)^5=0.96875, so most motion happens
 * early.
 */
final class OutQuintInterpolator implements Interpolator 
{
	@Override
	public float getInterpolation(float t) {
	    t -= 1.0f;
	    return t * t * t * t * t + 1.0f;
	}
}
