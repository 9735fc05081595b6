package com.quavoto.inhaler;

import android.app.Activity;
import android.os.Bundle;

/**
 * The audio warning that PlaylistsFragment opens once: a button that opens our_site_warn and one
 * that closes the screen.
 */
public class AudioWarningActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_warning_activity);
		findViewById(R.id.site).setOnClickListener(new OpenSiteClickListener(this));
		findViewById(R.id.done).setOnClickListener(new FinishClickListener(this));
	}
}
