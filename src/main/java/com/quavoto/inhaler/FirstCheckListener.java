package com.quavoto.inhaler;

import android.widget.CompoundButton;

class FirstCheckListener implements CompoundButton.OnCheckedChangeListener {
    final VideoSearchFragment fragment;

    FirstCheckListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Kept on the fragment so onCreateView can restore it. SearchTask passes it to searchVideo
        // unchanged.
        fragment.firstChecked = isChecked;
    }
}
