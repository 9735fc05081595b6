/*
 * On tap, clears the image caches on a new thread. Completion is reported through a Handler bound
 * to the calling thread's looper, and its callback shows a toast.
 */
package com.quavoto.inhaler;

import android.os.Handler;
import android.preference.Preference;

class CacheCleanClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.GeneralPrefsFragment fragment;

	CacheCleanClickListener(Preferences.GeneralPrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Handler handler = new Handler(new CacheCleanHandlerCallback(this));
		new Thread(new CacheCleanRunnable(this, handler)).start();
		return true;
	}
}
