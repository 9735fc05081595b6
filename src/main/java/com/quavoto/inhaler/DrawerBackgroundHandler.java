/*
 * Applies the bitmap that DrawerBackgroundLoader stored in the activity's drawerBackground field
 * to the drawer background view when any message arrives. The message content is ignored.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.os.Message;

class DrawerBackgroundHandler extends Handler {
	final MainFragmentActivity mainFragmentActivity;
	DrawerBackgroundHandler(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}
	
	@Override
	public void handleMessage(Message msg) {
		mainFragmentActivity.drawerBackgroundView.setImageBitmap(mainFragmentActivity.drawerBackground);
    }
}
