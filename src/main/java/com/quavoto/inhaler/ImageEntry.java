package com.quavoto.inhaler;

import android.graphics.Bitmap;

/**
 * Holder for one image's data; state starts at 0 for every new entry.
 */
public class ImageEntry {
	
	/**
	 * Image name.
	 */
	String name;
	
	/**
	 * Image URL.
	 */
	String url;
	
	/**
	 * Actual bitmap.
	 */
	Bitmap bitmap;
	
	/**
	 * Size of this image.
	 */
	int size;
	
	/**
	 * Local path of this image.
	 */
	String path;
	
	/**
	 * Image status.
	 */
	int state=0;
	
}
