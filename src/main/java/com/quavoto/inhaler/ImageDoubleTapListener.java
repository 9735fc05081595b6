/*
 * On a double tap, sets the image view's zoom center to the tap point, truncated to integer
 * pixels, before toggling zoom, so the toggle uses this tap's position.
 */
package com.quavoto.inhaler;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageDoubleTapListener extends GestureDetector.SimpleOnGestureListener{
	final MImageView imageView;

	ImageDoubleTapListener(MImageView imageView) {
		super();
		this.imageView = imageView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		imageView.setZoomCenter( (int) e.getX(), (int)e.getY());
		imageView.toggleZoom();
		return super.onDoubleTap(e);
	}
	
}
