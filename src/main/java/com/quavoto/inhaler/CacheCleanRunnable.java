/*
 * Clears the image loader's disc cache and deletes the files directly inside the app's external
 * "thumbs" directory. It then sends an empty message so the handler's callback can report
 * completion.
 */
package com.quavoto.inhaler;

import android.os.Handler;

import java.io.File;

class CacheCleanRunnable implements Runnable {
	final CacheCleanClickListener owner;
	final Handler handler;

	CacheCleanRunnable(CacheCleanClickListener owner, Handler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void run() {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiscCache();
		try {
			File d = new File(owner.fragment.getActivity().getExternalFilesDir(null), "thumbs/");
			if (d.isDirectory()) {
				String[] children = d.list();
				for (int i = 0; i < children.length; i++) {
					new File(d, children[i]).delete();
				}
			}
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		// Sent after the try block, so completion is reported even when deleting the thumbnails
		// threw.
		handler.sendEmptyMessage(0);
	}
}
