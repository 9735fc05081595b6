/*
 * Records view mode 1, the album grid, when its radio becomes checked; unchecking changes nothing,
 * and the next onCreateView shows the grid.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class GridModeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
     final AudioSearchFragment fragment;

     GridModeCheckListener(AudioSearchFragment audioSearchFragment) {
        this.fragment = audioSearchFragment;
    }

     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
        	fragment.viewMode = 1;
        }
    }
}
