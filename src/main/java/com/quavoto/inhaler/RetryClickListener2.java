/*
 * Retries the photo load from the no-data view's action; loadPhotos ignores it while a load runs.
 */
package com.quavoto.inhaler;

import com.quavoto.views.Callback;

class RetryClickListener2 implements Callback
{
	final PhotoAlbumFragment fragment;

	RetryClickListener2(PhotoAlbumFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run() 
	{
		fragment.loadPhotos();
	}
}
