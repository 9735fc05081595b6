/*
 * Copies a compound button's checked state into the dialog's autoReplay flag, which
 * SaveWallMessagesTask later sends and stores as the video's repeat setting.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class CheckedStateListener implements CompoundButton.OnCheckedChangeListener{
		final VideoEditDialog owner;
		CheckedStateListener(VideoEditDialog voz)
		{
			owner=voz;
		}
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
	                                 boolean isChecked) {
			
	    	owner.autoReplay=isChecked;

	    }

	}
