/*
 * Inflates right_drawer_view into itself and forwards setImageResource and setText to its image
 * and text children. Both constructors run init, so the children exist before any setter or
 * getImageView is called.
 */
package com.quavoto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.R;

public class RightDrawerView extends LinearLayout {
	private TextView textView;
	private ImageView imageView;

	Context context;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public RightDrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}

	public RightDrawerView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		inflate(context, R.layout.right_drawer_view, this);
		textView = (TextView) findViewById(R.id.textView);
		imageView = (ImageView) findViewById(R.id.imageView);
	}

	/**
	 * Returns the inflated child itself, so callers can change it beyond what the two setters
	 * cover.
	 */
	public ImageView getImageView() {
		return imageView;
	}

	@Override protected void onFinishInflate() {

		super.onFinishInflate();
	}

	public void setImageResource(int resource) {
		imageView.setImageResource(resource);

	}

	public void setText(String text) {
		textView.setText(text);

	}
}
