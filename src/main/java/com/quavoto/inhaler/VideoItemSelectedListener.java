/*
 * Applies a spinner pick through activity.setResolution when the controller allows selection.
 * Otherwise the pick is ignored and selection is re-allowed, so only that one event is skipped.
 */
package com.quavoto.inhaler;

import android.view.View;
import android.widget.AdapterView;

class VideoItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		final VideoActivity activity;
		
		VideoItemSelectedListener(VideoActivity activity)
		{
			this.activity = activity;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			if (activity.controller.isSelectionAllowed())
			{
				activity.setResolution(pos);
			}
			else
			{
				activity.controller.setAllowSelection(true);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{}
	}
