/*
 * Opens UpdateCheckerActivity from the About settings when the view is clicked, without waiting
 * for a result.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class UpdateCheckClickListener implements View.OnClickListener {
	final Preferences.AboutPrefsFragment fragment;

	UpdateCheckClickListener(Preferences.AboutPrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), UpdateCheckerActivity.class);
		fragment.startActivity(intent);
	}
}
