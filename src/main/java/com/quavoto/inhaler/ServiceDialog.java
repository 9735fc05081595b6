package com.quavoto.inhaler;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

/** Shows a notice from a service as a dialog; "type" names the notice. */
public class ServiceDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!"music_base_usage".equals(getIntent().getStringExtra("type"))) {
			finish();
			return;
		}
		CheckBox checkBox = new CheckBox(this);
		checkBox.setText(R.string.dont_show_this_message);
		new AlertDialog.Builder(this)
				.setTitle(R.string.my_vk_music)
				.setView(checkBox)
				.setPositiveButton("OK", new IntroOkListener(this, checkBox,
						PreferenceManager.getDefaultSharedPreferences(this).edit(), this))
				.setOnCancelListener(new IntroCancelListener(this, this))
				.show();
	}
}
