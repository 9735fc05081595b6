package com.quavoto.inhaler;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.support.v7.b.e;
import android.support.v7.b.k;
import android.support.v7.b.l;

/**
 * Fades the title bar and bottom panel backgrounds to colors from the palette result. If a swatch
 * is missing, the bar or panel goes back to its default color.
 */
class PaletteColorListener implements k {
	final CoverLoadingListener host;
	PaletteColorListener(CoverLoadingListener host){
		this.host = host;
	}
	
	@Override
	public void a(e palette) {
		l swatch = palette.b();
		int newBgColor;
		if (swatch != null) {
			newBgColor = swatch.a();
			// Each fade starts from currentColorA, so the field is updated right after starting.
			// That keeps the next fade continuous.
			ObjectAnimator anim = ObjectAnimator.ofObject(host.fragment.titleBar, "backgroundColor",
					new ArgbEvaluator(), host.fragment.currentColorA, newBgColor);
			anim.setDuration(250);
			anim.start();	
			host.fragment.currentColorA = newBgColor;
		} else {
			ObjectAnimator anim = ObjectAnimator.ofObject(host.fragment.titleBar, "backgroundColor",
					new ArgbEvaluator(), host.fragment.currentColorA, host.fragment.defaultColorA);
			anim.setDuration(250);
			anim.start();
			host.fragment.currentColorA = host.fragment.defaultColorA;
		}
		
		// The bottom panel follows the same pattern, using currentColorB.
		swatch = palette.a();
		if (swatch != null) {
			newBgColor = swatch.a();
			ObjectAnimator anim = ObjectAnimator.ofObject(host.fragment.bottomPanel, "backgroundColor",
					new ArgbEvaluator(), host.fragment.currentColorB, newBgColor);
			anim.setDuration(250);
			anim.start();
			host.fragment.currentColorB = newBgColor;
		} else {
			ObjectAnimator anim = ObjectAnimator.ofObject(host.fragment.bottomPanel, "backgroundColor",
					new ArgbEvaluator(), host.fragment.currentColorB, host.fragment.defaultColorB);
			anim.setDuration(250);
			anim.start();
			host.fragment.currentColorB = host.fragment.defaultColorB;
		}
	}
}
