/*
 * Copies each checked-state change of the second checkbox into the fragment's secondChecked, which
 * onCreateView uses to restore that checkbox.
 */
package com.quavoto.inhaler;

import android.widget.CompoundButton;

class SecondCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSearchFragment fragment;

    SecondCheckListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.secondChecked = isChecked;
    }
}
