/*
 * Caches the child views of one audio row, so AudioAdapter.getView can rebind a recycled row
 * without looking them up again.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AudioViewHolder {
	protected TextView artist;
	protected TextView title;
	protected TextView counter;
	protected TextView duration;
	protected ImageView dragHandle;
	protected ImageView pinView;
	protected View layout;
}
