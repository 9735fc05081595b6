/*
 * ImageView that sizes itself to its drawable's aspect ratio when neither dimension is fixed
 * exactly. The limits come from the overridden setMaxWidth and setMaxHeight, and exact specs keep
 * the standard measurement.
 */
package com.quavoto.views;

import com.quavoto.inhaler.helper;
import com.quavoto.inhaler.Lounge;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavoto.inhaler.Utils;

public class ResizableImageView extends ImageView {
	/**
	 * Both stay 0 until the setters run, so an UNSPECIFIED spec then measures to 0 in that
	 * direction.
	 */
	private int maxHeight, maxWidth;
	private Context context;

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public ResizableImageView(Context context) {
		super(context);
		this.context = context;
	}

	public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();

		if (d != null) {
			int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
			int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

			if (widthSpecMode != MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY) {

				int usedWidth, usedHeight;

				if (widthSpecMode == MeasureSpec.AT_MOST)
					usedWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
				else
					// MeasureSpec.Unspecified
					usedWidth = maxWidth;

				if (heightSpecMode == MeasureSpec.AT_MOST)
					usedHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);
				else
					// MeasureSpec.Unspecified
					usedHeight = maxHeight;

				// Intrinsic sizes are scaled through dipToPixels before the ratio is taken.
				int widthDp = helper.dipToPixels(Lounge.context, (float) d.getIntrinsicWidth());
				float heightDp = helper.dipToPixels(Lounge.context, (float) d.getIntrinsicHeight());

				float aspectRatio = (float) widthDp / heightDp;

				// A 100 x 50 drawable scaled to 200 x 100 gives ratio 2.0. With usedWidth 300 and
				// usedHeight 400, the width is 200, the height 100 and newWidth 200, so 200 x 100
				// is measured.
				widthDp = Math.min(Math.max(widthDp, getSuggestedMinimumWidth()), usedWidth);
				int newHeight = Math.min(Math.max((int) (widthDp / aspectRatio), getSuggestedMinimumHeight()), usedHeight);
				int newWidth = (int) (newHeight * aspectRatio);

				// Keep the aspect ratio within the available width
				if (newWidth > usedWidth) {
					// Truncation keeps newWidth at or below widthDp, so newWidth exceeds usedWidth
					// only when the suggested minimum height raised the height; the height is then
					// recomputed from the full used width.
					newHeight = (int) (usedWidth / aspectRatio);
				} else {
					usedWidth = newWidth;
				}

				setMeasuredDimension(usedWidth, newHeight);
			}
		}

	}

	@Override
	public void setMaxHeight(int maxHeight) {
		super.setMaxHeight(maxHeight);
		this.maxHeight = maxHeight;
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		super.setMaxWidth(maxWidth);
		this.maxWidth = maxWidth;
	}
	
}
