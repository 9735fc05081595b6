/*
 * On click, opens StepperActivity, finishes the dialog activity and records in the default shared
 * preferences that the audio intro was shown.
 */
package com.quavoto.inhaler;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

class SkipIntroClickListener implements View.OnClickListener
{
	final SuperDuperDialogActivity activity;
	final Context context;
	
	SkipIntroClickListener(SuperDuperDialogActivity activity, Context context)
	{
		this.activity = activity;		
		this.context = context;
	}
	
	public void onClick(View v) {
		activity.startActivity(new Intent(context, StepperActivity.class));
		activity.finish();
		// finish only schedules the activity's end, so this synchronous commit still runs after
		// it.
		PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putBoolean("audio_intro_showed", true).commit();
	}
	
}
