package com.quavoto.inhaler;

import android.app.Activity;
import android.os.Bundle;

/**
 * The audio intro that PlaylistsFragment opens; its skip button opens StepperActivity.
 * isShowing is true while the intro is up.
 */
public class SuperDuperDialogActivity extends Activity {
	public static boolean isShowing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_duper_dialog_activity);
		isShowing = true;
		findViewById(R.id.skip).setOnClickListener(new SkipIntroClickListener(this, this));
	}

	@Override
	protected void onDestroy() {
		isShowing = false;
		super.onDestroy();
	}
}
