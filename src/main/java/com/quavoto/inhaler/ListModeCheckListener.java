/*
 * Records view mode 0, the audio list, when its radio becomes checked; unchecks are ignored, so
 * the stored mode changes only on a check.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class ListModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
     final AudioSearchFragment fragment;

     ListModeCheckListener(AudioSearchFragment audioSearchFragment) {
        this.fragment = audioSearchFragment;
    }

     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	fragment.viewMode = 0;
        }
    }
}
