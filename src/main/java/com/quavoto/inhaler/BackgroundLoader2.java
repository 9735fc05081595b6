/*
 * Runnable that decodes drawer_background.png from AppConfig.getStoragePath() into
 * activity.headerBitmap with ARGB_8888, then sends message 0 to the given handler so the bitmap
 * can be applied there.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

class BackgroundLoader2 implements Runnable {
	final MainActivity activity;
	final Handler handler;

	BackgroundLoader2(MainActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			activity.headerBitmap = BitmapFactory.decodeFile(AppConfig.getStoragePath() + "drawer_background.png", options);

			// Reached even when decodeFile returned null, so the receiver may get a null bitmap.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
