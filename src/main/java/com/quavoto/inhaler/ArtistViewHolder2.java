/*
 * Holds one genre row's views, so getView finds them only once per inflated row.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class ArtistViewHolder2 {
    protected TextView nameView;
    protected TextView counterView;
    protected ViewGroup container;
    protected TextView titleView;
	protected View circleView;
	protected View circleView2;          
}
