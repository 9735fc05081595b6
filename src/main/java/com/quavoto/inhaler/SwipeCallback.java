package com.quavoto.inhaler;

import android.view.View;

/**
 * canDismiss is asked on every touch-down. onDismissed is called only after the collapse animation
 * ends.
 */
public interface SwipeCallback
{
	/**
	 * Called to determine whether the item identified by the token can be dismissed.
	 */
	boolean canDismiss(Object token);

	/**
	 * Called after the view has been swiped away and collapsed.
	 * @param view The dismissed view.
	 * @param token The token given to the touch listener.
	 */
	void onDismissed(View view, Object token);
}
