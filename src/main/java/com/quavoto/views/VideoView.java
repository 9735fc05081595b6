/*
 * Video thumbnail with a play button; tapping either opens the video screen for the stored Video.
 * setVideo loads the thumbnail through the shared image loader and stores the video, while
 * setVideoManually only stores it. Until a video is set, taps do nothing. Tablets open
 * FloatingActivity and other devices MainFragmentActivity, both with the video fragment code and
 * load_video set.
 */
package com.quavoto.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavoto.inhaler.FloatingActivity;
import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.MainFragmentActivity;
import com.quavoto.inhaler.Const;
import com.quavoto.inhaler.R;
import com.quavoto.inhaler.helper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.perm.kate.api.Video;

public class VideoView extends LinearLayout {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	Context context;
	
	Video mVideo;
	
	public ImageView image;
	private ImageView button;
	
    public VideoView(Context context) {
        super(context);
        
        inflate(context, R.layout.video_view, this);

        this.context = context;
        
        image = (ImageView) findViewById(R.id.video_image);
        button = (ImageView) findViewById(R.id.play_button);
        // The click field is initialized before the constructor body runs, so the listener is not
        // null here.
        image.setOnClickListener(click);
        button.setOnClickListener(click);
    
    }
    
    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        inflate(context, R.layout.video_view, this);

        this.context = context;

        image = (ImageView) findViewById(R.id.video_image);
        button = (ImageView) findViewById(R.id.play_button);
        image.setOnClickListener(click);
        button.setOnClickListener(click);
    }

    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();   
    }
    
    public void setLayParams(RelativeLayout.LayoutParams lay)
    {
    	// image is looked up in the constructors.
    	if (image != null)
    		image.setLayoutParams(lay);
    }
    
    public void setVideo(final Video video)
    {
    	// The thumbnail is requested through the shared loader with the fade display options;
    	// mVideo is what later taps open.
    	imageLoader.displayImage(video.image, image, Lounge.fadeOptions);
    	mVideo = video;
    }

    /** Keeps the video for clicks without loading its image; the caller loads the thumbnail into image. */
    public void setVideoManually(Video video)
    {
    	mVideo = video;
    }
    
    /**
     * One listener serves both the image and the button. It reads mVideo at tap time, so a later
     * setVideo changes what opens without re-registering.
     */
    View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (mVideo != null)
			{		
		    	Intent i;
		    	if (!helper.isTablet(context))
		    	{
		    		i = new Intent(context, MainFragmentActivity.class);
		    	} else
		    	{
		    		i = new Intent(context, FloatingActivity.class);
		    	}
		    	
				// The screen receives the fragment code, the Video object itself and load_video
				// set to true.
				i.putExtra("fragment", Const.FRAGMENT_CODE_VKVIDEO);
				i.putExtra("video", mVideo);
				i.putExtra("load_video", true);
		    	context.startActivity(i);
			}
		}
	};
}
