/*
 * Compound view that inflates an image-and-label layout into itself and exposes setters for the
 * bitmap, the label text and the label color. Both constructors repeat the same inflation and
 * child lookup, so the setters work whichever constructor created the view.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.R;

public class ImageTextButton extends LinearLayout {
	
	private ImageView image;
	private TextView text;
	Context context;
	
    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        inflate(context, R.layout.image_text_button, this);

        this.context = context;
        
        text = (TextView) findViewById(R.id.textView);
        image = (ImageView) findViewById(R.id.imageView);
    
    }
    
    public ImageTextButton(Context context)
    {
    	super(context);
    	
    	inflate(context, R.layout.image_text_button, this);

    	this.context = context;
    	
    	text = (TextView) findViewById(R.id.textView);
        image = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();       
    }
    
    public void setImageBitmap(Bitmap b)
    {
    	image.setImageBitmap(b);
    }
    
    public void setText(String t)
    {
    	// A null or empty string hides the label with GONE so it takes no layout space; any other
    	// string makes it visible again before showing it, so one view can be rebound safely.
    	if (t != null) {
    		if (t.length() > 0) {
    			text.setVisibility(View.VISIBLE);
    			text.setText(t);
    		} else
    			text.setVisibility(View.GONE);
    	} else
    		text.setVisibility(View.GONE);
   
    }
    
    public void setTextColor(int color)
    {
    	text.setTextColor(color);
    }
}
