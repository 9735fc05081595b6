/*
 * Click handler that finishes the validation activity. When activity.fromLongpoll is set, it first
 * starts MainActivity with an EXIT extra and the clear-top flag.
 */
package com.quavoto.inhaler;

import android.content.Intent;
import android.view.View;

class ExitOnClickListener implements View.OnClickListener	
	{
		final ValidationActivity activity;
		
		ExitOnClickListener(ValidationActivity activity)
		{
			super();
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v)
		{
			if (activity.fromLongpoll)
			{
				Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
				intent.putExtra("EXIT", true);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			activity.finish();
		}
	}
