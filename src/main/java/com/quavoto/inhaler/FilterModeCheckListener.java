/*
 * Records view mode 2 on the audio search fragment when the third mode radio becomes checked; an
 * uncheck is ignored, leaving the mode unchanged.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class FilterModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
     final AudioSearchFragment fragment;

     FilterModeCheckListener(AudioSearchFragment audioSearchFragment) {
        this.fragment = audioSearchFragment;
    }

     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	fragment.viewMode = 2;
        }
    }
}
