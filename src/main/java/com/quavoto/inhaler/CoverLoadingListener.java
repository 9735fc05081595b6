package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.view.View;

class CoverLoadingListener implements com.a.a.b.a.f {
	final AudioPlayerFragment fragment;
	CoverLoadingListener(AudioPlayerFragment fragment) { this.fragment = fragment; }
	@Override
	public void a(String arg0, View arg1) {
		
	}

	@Override
	public void a(String arg0, View arg1, Bitmap bitmap) {
	    // On tablets, backgroundCover is animated too, with the flags in the opposite order to
	    // cover.
	    if (fragment.isTablet) {
	        fragment.animateCoverChange(fragment.getActivity(), fragment.backgroundCover, bitmap, false, true);
	    }
	    
	    fragment.animateCoverChange(fragment.getActivity(), fragment.cover, bitmap, true, false);
	    
	    // The loaded bitmap is also passed to e.a with a PaletteColorListener.
	    android.support.v7.b.e.a(bitmap, new PaletteColorListener(this));
	}

	@Override
	public void a(String arg0, View arg1, com.a.a.b.a.c arg2) {
		
	}

	@Override
	public void b(String arg0, View arg1) {
		
	}
}
