/*
 * On click, starts FloatingActivity for a result with a fragment extra of 1000 and request code
 * 1000. The activity's result handling must match that request code to receive the reply.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenFloatingActivityListener implements View.OnClickListener {
	final MainFragmentActivity mainFragmentActivity;

	OpenFloatingActivityListener(MainFragmentActivity la) {
		this.mainFragmentActivity = la;
	}

	@Override
	public void onClick(View view) {
		Intent newIntent = new Intent(mainFragmentActivity.context, FloatingActivity.class);
		newIntent.putExtra("fragment",
				1000);
		mainFragmentActivity.startActivityForResult(newIntent, 1000);
	}
}
