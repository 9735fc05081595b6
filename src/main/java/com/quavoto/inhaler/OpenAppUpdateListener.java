/*
 * Reopens MainFragmentActivity with "app_update" set to true and the version under "ver", then
 * finishes the update screen.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class OpenAppUpdateListener implements View.OnClickListener {

	final UpdateCheckerActivity activity;
	final int version;

	OpenAppUpdateListener(UpdateCheckerActivity activity, int version) {
		this.activity = activity;
		this.version = version;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.context, MainFragmentActivity.class);
		intent.putExtra("app_update", true);
		intent.putExtra("ver", version);
		activity.startActivity(intent);
		activity.finish();
	}
}
