/*
 * Click handler whose only work is calling openWallPosting on the activity it was given.
 */
package com.quavoto.inhaler;

import android.view.View;

class RefreshClickListener6 implements View.OnClickListener{

	final ProfileActivity activity;
	RefreshClickListener6(ProfileActivity a) {
		activity=a;
	}

	@Override
	public void onClick(View v) {
		activity.openWallPosting();
	}
	
}
