/*
 * Starts FloatingActivity with fragment 1000 and request code 10000, so its result returns to the
 * activity's onActivityResult under that code.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenFloatingClickListener implements View.OnClickListener {
	final ProfileActivity activity;
	OpenFloatingClickListener(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {
		Intent intnt=new Intent(activity.context, FloatingActivity.class);
		intnt.putExtra("fragment", 1000);
		activity.startActivityForResult(intnt, 10000);
	}
	
}
