/*
 * Forwards each click to the fragment's toggleParams, which shows or hides its search parameters
 * panel.
 */
package com.quavoto.inhaler;

import android.view.View;

class ParamsButtonListener implements View.OnClickListener {
    final VideoSearchFragment fragment;

    ParamsButtonListener(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleParams();
    }
}
