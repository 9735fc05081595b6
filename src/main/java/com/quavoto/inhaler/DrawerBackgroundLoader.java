/*
 * Decodes drawer_background.png from the app storage path into the activity's drawerBackground
 * field, then signals the given handler so that DrawerBackgroundHandler updates the view.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

class DrawerBackgroundLoader implements Runnable {
	private final Handler handler;
	final MainFragmentActivity mainFragmentActivity;

	DrawerBackgroundLoader(MainFragmentActivity la, Handler handler) {
		this.mainFragmentActivity = la;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// decodeFile returns null when the file is missing or cannot be decoded, so the
			// handler may then set a null bitmap.
			mainFragmentActivity.drawerBackground = BitmapFactory.decodeFile(AppConfig.getStoragePath() + "drawer_background.png", opts);
			
			// The message is sent only after the field is assigned, so the handler reads the new
			// bitmap.
			handler.sendEmptyMessage(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
