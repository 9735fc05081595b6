/*
 * Shows a screen whose background takes the current theme accent color, with a button that opens a
 * color picker and a done button that finishes the host activity. ColorPickerClickListener
 * launches the picker with request code 1, and onActivityResult handles that result. It stores the
 * picked base, secondary and tabs colors in default shared preferences, rebuilds the shared
 * Lounge.mTheme, and recolors the background and, on Lollipop and later, the status bar.
 */
package com.quavoto.inhaler;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

public class AppearanceFragment extends Fragment {

	/**
	 * Kept so onActivityResult can recolor the background after a new color is picked.
	 */
	View backgroundView;
	Button pickButton;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.appearance_login, null);
		backgroundView = v.findViewById(R.id.back);
		backgroundView.setBackgroundColor(Lounge.mTheme.mAccentColor);
		pickButton = (Button) v.findViewById(R.id.button);
		pickButton.setOnClickListener(new ColorPickerClickListener(this));
		ImageButton doneButton = (ImageButton) v.findViewById(R.id.done);
		doneButton.setOnClickListener(new CloseClickListener(this));
		return v;
	}
	
	/**
	 * Acts only on request code 1, the code ColorPickerClickListener uses, and only for an OK
	 * result with data; a cancelled picker leaves the stored colors and theme unchanged.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			SharedPreferences.Editor editor = sharedPref.edit();
			int csBase = data.getIntExtra("color", -26880);
			int csSecond = data.getIntExtra("secondary_color", -26880);
			int tabsColor = data.getIntExtra("tabs_color", -1);
			// Stored with putLong to match the getLong reads in ColorPickerClickListener, since
			// shared preferences throw a ClassCastException when a key is read as a different type
			// than it was written.
			editor.putLong("app_color", csBase);
			editor.putLong("app_sec_color", csSecond);
			editor.putLong("app_tabs_color", tabsColor);
			editor.commit();
			backgroundView.setBackgroundColor(csBase);
			// The theme is replaced before setTint and before the status bar reads mDarkenColor,
			// so both use the new base color.
			Lounge.mTheme = new Theme(csBase, true, getActivity());
			Lounge.mTheme.setTint(csSecond, tabsColor);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getActivity().getWindow().setStatusBarColor(Lounge.mTheme.mDarkenColor);
			Utils.showToast("Color changed");
		}
	}
}
