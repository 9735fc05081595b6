/*
 * Image-loader callbacks for cover art. When a bitmap loads, it is animated into the cover view,
 * and on tablets also into backgroundCover, then handed to Palette for color extraction. The
 * start, failure and cancel callbacks do nothing.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class CoverLoadingListener implements com.nostra13.universalimageloader.core.assist.ImageLoadingListener {
	final AudioPlayerFragment fragment;
	CoverLoadingListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
	    // Only tablets update backgroundCover, and that call passes the two flags the other way
	    // round from the main cover call.
	    if (fragment.isTablet) {
	        fragment.animateCoverChange(fragment.getActivity(), fragment.backgroundCover, bitmap, false, true);
	    }
	    
	    fragment.animateCoverChange(fragment.getActivity(), fragment.cover, bitmap, true, false);
	    
	    // The loaded bitmap is also passed to Palette.generateAsync with a PaletteColorListener.
	    android.support.v7.graphics.Palette.generateAsync(bitmap, new PaletteColorListener(this));
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, com.nostra13.universalimageloader.core.assist.FailReason arg2) {
		
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		
	}
}
