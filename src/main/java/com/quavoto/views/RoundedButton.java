/*
 * Button with single-line, end-ellipsized text and a rounded background built in code from the
 * theme colors, with separate normal and pressed looks. init applies everything, and
 * setTransparent reruns it, so switching modes replaces the background and the text color. Solid
 * mode fills with the accent color and darkens when pressed. Transparent mode draws a 1 dp accent
 * outline on a clear fill, and when pressed a faint dark fill with a lighter outline.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.helper;

public class RoundedButton extends Button {
	
	Context context;
	private boolean mTransparentMode = false;
	/**
	 * Passed straight to setCornerRadius, which takes pixels, so the radius is not scaled by
	 * density.
	 */
	private float RADIUS = 5f;
	
	public RoundedButton(Context context)
	{
		super(context);
		this.context = context;
		init();
	}
	
	public RoundedButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public RoundedButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void setTransparent(boolean transparent)
	{
		mTransparentMode = transparent;
		init();
	}
	
    private void init() {  	
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        
        // The constructors run init before setTransparent can be called, so every new button
        // starts in solid mode.
        if (!mTransparentMode)
        {
        	// Two equal gradient colors give a flat fill.
        	GradientDrawable g1 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, new int[] 
                            {Lounge.mTheme.mAccentColor,
                             Lounge.mTheme.mAccentColor});
        	g1.setCornerRadius(RADIUS);
            GradientDrawable g2 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, new int[] 
                            {Lounge.mTheme.mDarkenColor,
            				 Lounge.mTheme.mDarkenColor});
            g2.setCornerRadius(RADIUS);
            

                       
            StateListDrawable bg = new StateListDrawable();
            
            // Pressed shows g2 and every other state shows g1, since the two entries are exact
            // opposites.
            bg.addState(new int[] {-android.R.attr.state_pressed}, g1);
            bg.addState(new int[] {android.R.attr.state_pressed}, g2);
        	
            // setBackground exists only from API 16; older versions need setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            	setBackground(bg);
            else
            	setBackgroundDrawable(bg);
            
            setTextColor(Color.WHITE);
        } else {        
            GradientDrawable g1 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, new int[] 
                            {Color.TRANSPARENT,
                             Color.TRANSPARENT});
        	g1.setCornerRadius(RADIUS);
        	g1.setStroke(helper.dipToPixels(context, 1), Lounge.mTheme.mAccentColor);
        	
            GradientDrawable g2 = new GradientDrawable(
                    GradientDrawable.Orientation.BOTTOM_TOP, new int[] 
                            {0x10000000,
                    		 0x10000000});
            g2.setCornerRadius(RADIUS);
            // The pressed state keeps the 1 dp outline width but switches to the lighter theme
            // color.
            g2.setStroke(helper.dipToPixels(context, 1), Lounge.mTheme.mLightenColor);
            
            StateListDrawable bg = new StateListDrawable();
            
            bg.addState(new int[] {-android.R.attr.state_pressed}, g1);
            bg.addState(new int[] {android.R.attr.state_pressed}, g2);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            	setBackground(bg);
            else
            	setBackgroundDrawable(bg);
            
            setTextColor(Lounge.mTheme.mAccentColor);
            
        }
        // Applied in both modes, and reapplied each time setTransparent reruns init.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }
}
