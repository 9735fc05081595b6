/*
 * Opens the color picker activity with the palette from ThemeColors and the stored base and
 * secondary colors. The result comes back to AppearanceFragment.onActivityResult under request
 * code 1.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.quavoto.views.ColorPickerActivity;

import java.util.ArrayList;

class ColorPickerClickListener implements View.OnClickListener {
	
	final AppearanceFragment fragment;
	
	ColorPickerClickListener(AppearanceFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onClick(View v) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity());
		ArrayList<Integer> colors = new ArrayList<Integer>();
		// The int array is boxed into a list because the intent extra takes an ArrayList of
		// Integer.
		for (int i = 0; i < ThemeColors.colors.length; i++) {
			colors.add(ThemeColors.colors[i]);
		}
		long currentColor = sharedPref.getLong("app_color", -26880L);
		long currentSecondaryColor = sharedPref.getLong("app_sec_color", -26880L);
		Intent intent = new Intent(fragment.getActivity(), ColorPickerActivity.class);
		intent.putIntegerArrayListExtra("colors", colors);
		// Colors are stored as longs but passed as ints; the cast keeps the low 32 bits, which
		// hold the whole value because it was written from an int.
		intent.putExtra("current_color", (int) currentColor);
		intent.putExtra("current_secondary_color", (int) currentSecondaryColor);
		intent.putExtra("extended", true);
		intent.putExtra("title", fragment.getString(R.string.color_scheme));
		// Started from the fragment rather than the activity, so the result is delivered to the
		// fragment's onActivityResult.
		fragment.startActivityForResult(intent, 1);
	}
}
