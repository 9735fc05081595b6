/*
 * Callback for LockableHorizontalScrollView scroll changes, with the new and old x and y offsets.
 */
package com.quavoto.views;

public abstract interface ScrollListener
{
	public abstract void onScrollChanged(LockableHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
}
