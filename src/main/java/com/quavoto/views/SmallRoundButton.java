/*
 * A compact round button view. Each constructor inflates small_round_button into itself, finds the
 * main image, the fake image and the background, and tints the background with the theme's accent
 * color. setImageResource changes only the main image.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;

public class SmallRoundButton extends LinearLayout 
{
	private ImageView mainImage;
	private ImageView fakeImage;
	View background;
	Context context;

	public SmallRoundButton(Context context)
	{
		super(context);
		inflate(context, R.layout.small_round_button, this);
		this.context = context;
		
		mainImage = (ImageView) findViewById(R.id.main_image_view);
		fakeImage = (ImageView) findViewById(R.id.fake_image_view);
		background = findViewById(R.id.background);
		// MULTIPLY keeps the drawable's shape and shading while taking on the accent color.
		// Lounge.mTheme must already be set when the view is created.
		background.getBackground().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
	}
	
	/**
	 * Used when the button is inflated from XML, and repeats the work of the one-argument
	 * constructor.
	 */
	public SmallRoundButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.small_round_button, this);
		this.context = context;
		
		mainImage = (ImageView) findViewById(R.id.main_image_view);
		fakeImage = (ImageView) findViewById(R.id.fake_image_view);
		background = findViewById(R.id.background);
		background.getBackground().setColorFilter(Lounge.mTheme.mAccentColor, PorterDuff.Mode.MULTIPLY);
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setImageResource(int resId)
	{
		mainImage.setImageResource(resId);
	}
	
}
