/*
 * Recolours two bars of the player fragment from a generated palette. The dark muted swatch drives
 * the title bar and the muted swatch drives the buttons bar. Each bar animates over 250 ms from
 * the fragment's stored current colour to the swatch colour, or back to that bar's default when
 * the palette lacks the swatch. The stored colours are updated right after each start, so the next
 * palette animates from the new colour.
 */
package com.quavoto.inhaler;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.support.v7.graphics.Palette;

class PaletteColorListener implements Palette.PaletteAsyncListener {
	final CoverLoadingListener host;
	PaletteColorListener(CoverLoadingListener host){
		this.host = host;
	}
	
	@Override
	public void onGenerated(Palette palette) {
		Palette.Swatch swatch = palette.getDarkMutedSwatch();
		int newBgColor;
		if (swatch != null) {
			newBgColor = swatch.getRgb();
			// The animator sets the "backgroundColor" property through setBackgroundColor, and
			// ArgbEvaluator blends each channel so the colour fades instead of jumping through raw
			// integer values.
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
		
		// The same variable is reused for the buttons bar lookup.
		swatch = palette.getMutedSwatch();
		if (swatch != null) {
			newBgColor = swatch.getRgb();
			ObjectAnimator anim = ObjectAnimator.ofObject(host.fragment.buttonsBar, "backgroundColor",
					new ArgbEvaluator(), host.fragment.currentColorB, newBgColor);
			anim.setDuration(250);
			anim.start();
			host.fragment.currentColorB = newBgColor;
		} else {
			ObjectAnimator anim = ObjectAnimator.ofObject(host.fragment.buttonsBar, "backgroundColor",
					new ArgbEvaluator(), host.fragment.currentColorB, host.fragment.defaultColorB);
			anim.setDuration(250);
			anim.start();
			host.fragment.currentColorB = host.fragment.defaultColorB;
		}
	}
}
