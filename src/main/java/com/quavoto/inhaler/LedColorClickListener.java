/*
 * Opens ColorPickerActivity to choose the notification LED colour, offering a fixed palette that
 * starts with the theme's accent colour. The stored colour is marked as current, and the choice
 * returns to the fragment under request code 2.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.graphics.Color;
import android.preference.Preference;

import com.quavoto.views.ColorPickerActivity;

import java.util.ArrayList;

class LedColorClickListener implements Preference.OnPreferenceClickListener {
	final Preferences.NotificationsPrefsFragment fragment;

	LedColorClickListener(Preferences.NotificationsPrefsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Reads the same led_color_m key that AppPrefs.loadPreferences reads, but falls back to a
		// fixed value instead of the accent colour.
		long color = fragment.prefs.getLong("led_color_m", -26880L);
		ArrayList<Integer> colors;
		colors = new ArrayList<Integer>();
		colors.add(Lounge.mTheme.mAccentColor);
		colors.add(Color.parseColor("#0050a6"));
		colors.add(Color.parseColor("#f52b00"));
		colors.add(Color.parseColor("#8caa00"));
		colors.add(Color.parseColor("#f8b900"));
		colors.add(Color.parseColor("#c34a00"));
		colors.add(Color.parseColor("#8800cc"));
		colors.add(Color.parseColor("#ffffff"));
		Intent intent = new Intent(fragment.getActivity(), ColorPickerActivity.class);
		intent.putIntegerArrayListExtra("colors", colors);
		intent.putExtra("current_color", (int) color);
		intent.putExtra("title", fragment.getString(R.string.led_color));
		fragment.startActivityForResult(intent, 2);
		return true;
	}
}
