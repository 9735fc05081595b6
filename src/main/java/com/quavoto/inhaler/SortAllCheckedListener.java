/*
 * Sets the fragment's sortMode to 0 when its radio button becomes checked; unchecking changes
 * nothing, so sortMode keeps the last set value.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class SortAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSearchFragment fragment;

    SortAllCheckedListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) fragment.sortMode = 0;
    }
}
