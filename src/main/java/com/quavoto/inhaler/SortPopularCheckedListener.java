/*
 * Sets the fragment's sortMode to 2 when its radio button becomes checked; unchecking changes
 * nothing, so sortMode keeps the last set value.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class SortPopularCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSearchFragment fragment;

    SortPopularCheckedListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) fragment.sortMode = 2;
    }
}
