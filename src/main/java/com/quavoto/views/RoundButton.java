/*
 * Shows an icon on a colored round background with a text label. The attribute constructor reads
 * color, icon and text from Attrs.RoundButton at indexes 0, 1 and 2 before init applies them. The
 * one-argument constructor leaves them null and color 0.
 */
package com.quavoto.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.Attrs;
import com.quavoto.inhaler.R;

public class RoundButton extends LinearLayout {
	private TextView textView;
	private ImageView imageView;
	private String text;
	private int color = 0;
	private Drawable icon;

	Context context;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public RoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		  TypedArray a = context.obtainStyledAttributes(attrs,
	                Attrs.RoundButton);
		  
		  icon = a.getDrawable(1);
		  color = a.getColor(0, 0);
		  text = a.getString(2);
		  // Values are read before recycling because the TypedArray must not be used afterwards.
		  a.recycle();
	    
		init();

	}

	public RoundButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		inflate(context, R.layout.round_button, this);
		textView = (TextView) findViewById(R.id.textView);
		imageView = (ImageView) findViewById(R.id.imageView);
		textView.setText(text);
		imageView.setImageDrawable(icon);
		setColor(color);
	}

	public ImageView getImageView() {
		return imageView;
	}

	@Override protected void onFinishInflate() {

		super.onFinishInflate();
	}
	
	public void setColor(int color){
		// The background is reset from the resource on each call and then cast, so
		// round_white_background must be a shape drawable (GradientDrawable) for the color to
		// apply.
		imageView.setBackgroundResource(R.drawable.round_white_background);
		GradientDrawable gd = (GradientDrawable) imageView.getBackground();
		
		gd.setColor(color);
	}

	public void setImageResource(int resource) {
		imageView.setImageResource(resource);

	}

	public void setText(String text) {
		textView.setText(text);

	}
}
