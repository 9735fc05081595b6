/*
 * Tile showing a photo album's cover and title. setAlbum keeps the album, loads the cover through
 * the shared image loader with Lounge.defaultOptions and sets the title. A tap anywhere on the
 * tile goes to the AlbumOpenListener built for this view.
 */
package com.quavoto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoto.inhaler.Lounge;
import com.quavoto.inhaler.R;
import com.perm.kate.api.Album;

public class PhotoAlbumView extends LinearLayout {
	private TextView titleView;
	private ImageView coverView;
	
	Album album;
	
	Context context;
	com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	
	/**
	 * Field initializers run before the constructor bodies call init, so the listener already
	 * exists when init attaches it.
	 */
	View.OnClickListener clickListener = new AlbumOpenListener(PhotoAlbumView.this);

	public PhotoAlbumView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PhotoAlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();

	}
	
	private void init() {
		inflate(context, R.layout.photo_album_view, this);
		titleView = (TextView) findViewById(R.id.text);
		
		coverView = (ImageView) findViewById(R.id.image_view);
		// Multiplying by rgb 220 dims each channel to 220/255 of its value: white 255 becomes 220.
		coverView.setColorFilter(Color.rgb(220, 220, 220), PorterDuff.Mode.MULTIPLY);
		
		setOnClickListener(clickListener);

	}
	
	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();
	}
	
	public void setAlbum(Album album){
		this.album = album;
		imageLoader.displayImage(album.cover, coverView, Lounge.defaultOptions);
		titleView.setText(album.title);
	}
}
