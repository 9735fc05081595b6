/*
 * Paints a drawable resource behind this frame layout's content, but only while drawBackground is
 * set, shifted down by offsetY and, when useFixedHeight is set, stretched to the view's width and
 * the given height.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quavoto.inhaler.R;

public class BackgroundContainer extends FrameLayout {

	Drawable background;
	boolean drawBackground = false;
    boolean useFixedHeight = false;
	int height;
	int offsetY;
	public BackgroundContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBackground();
	}

	public BackgroundContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBackground();
	}

	private void initBackground() {
		background = getContext().getResources().getDrawable(
				R.drawable.background);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawBackground) {
            // When useFixedHeight is off, the drawable keeps whatever bounds it already has.
            if (useFixedHeight){
                background.setBounds(0,0,getWidth(),height);
            }
			// Save and restore keep the offsetY translation from leaking into later drawing on the
			// same canvas.
			canvas.save();
			canvas.translate(0, offsetY);
			background.draw(canvas);
			canvas.restore();
		}
	}
}
