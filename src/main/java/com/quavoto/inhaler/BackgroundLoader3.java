/*
 * Decodes drawer_background.png from the app storage path into the activity's coverBitmap on
 * whatever thread runs it, then sends message 0 so the handler shows it on its own thread.
 */
package com.quavoto.inhaler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

class BackgroundLoader3 implements Runnable{

	final ProfileActivity activity;
	final Handler handler;
	
	BackgroundLoader3(ProfileActivity a, Handler h) {
		activity=a;
		handler=h;
	}



	@Override
	public void run() {
		try{
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			activity.coverBitmap = BitmapFactory.decodeFile(AppConfig.getStoragePath() + "drawer_background.png", bfo);
			// Sent even when decodeFile returns null for an unreadable file, so the header then
			// gets a null bitmap.
			handler.sendEmptyMessage(0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
