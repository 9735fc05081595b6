/*
 * Attached only to the default sort radio, so alternateSort is the inverse of that radio: checked
 * means false, unchecked means true.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class OptionCheckListener implements CompoundButton.OnCheckedChangeListener {
	
     final AudioSearchFragment fragment;

     OptionCheckListener(AudioSearchFragment audioSearchFragment) {
        this.fragment = audioSearchFragment;
    }

     public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.alternateSort = !isChecked;
    }
}
